/*
 * Plays the game's side of the SDK as a fixed chain. onCreate forwards the lifecycle event and
 * calls init; init success calls login; login success sends the role login and starts a payment;
 * every payment outcome calls logout; logout success sets done. Each step starts only from the
 * previous answer, so a failure or cancel at init, login or logout is printed and ends the chain
 * with done still false. The anonymous Printer subclasses call super first, so an answer is
 * printed before the next call starts.
 */
package com.bradaza.gcframework.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.callback.GCFrameworkCallback;

/**
 * The example game: the host's part and no more. It forwards its lifecycle to the SDK and makes
 * the calls a game makes, init, login, role login, payment and logout, each after the previous one
 * answered, printing every answer.
 */
public class ExampleGameActivity extends Activity {
    /**
     * The role as JSON, passed unchanged to role login, payment and logout, so all three name the
     * same role and server.
     */
    static final String ROLE = "{\"roleId\":\"r1001\",\"roleName\":\"Hero\",\"userLevel\":12,\"vipLevel\":2,"
            + "\"gameServerId\":\"s1\",\"gameServerName\":\"Server 1\",\"balance\":\"100\",\"partyName\":\"Guild\","
            + "\"roleCTime\":\"1700000000\",\"userGroupLabel\":\"new\"}";
    /** Set once logout answered: the example has made all its calls. */
    static volatile boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forwarded before sdkInit, so the SDK has seen onCreate by the time init runs.
        GcFramework.getInstance().sdkOnCreate(this);
        // The lang argument carries its own quote marks inside the string. Only onSuccess
        // continues the chain; onFailed and onCancel fall back to Printer and stop here.
        GcFramework.getInstance().sdkInit(this, "1001", "1.0.0", 1, "\"zh-CN\"", new Printer("init") {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                login();
            }
        });
    }

    private void login() {
        GcFramework.getInstance().sdkLogin(this, "default", new Printer("login") {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // Role login takes no callback, so payment starts right after it is sent, without
                // waiting for any answer.
                GcFramework.getInstance().sdkGameRoleLogin(ROLE);
                System.out.println("[game] role login sent: " + ROLE);
                pay();
            }
        });
    }

    private void pay() {
        // Pays 600 through payType "stub" for product gold_100, using the same role JSON.
        GcFramework.getInstance().sdkPayment(this, "stub", 600, "Gold Pack 100", "gold_100", "order-note", ROLE, new Printer("payment") {
            @Override
            public void onCancel(String data) {
                super.onCancel(data);
                // Success, failure and cancel all lead to logout, so the chain reaches its end
                // whatever the payment does.
                logout();
            }

            @Override
            public void onFailed(String data) {
                super.onFailed(data);
                logout();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                logout();
            }
        });
    }

    private void logout() {
        GcFramework.getInstance().sdkLogout(this, ROLE, new Printer("logout") {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // Only logout success sets the flag. A failed or cancelled logout leaves it false,
                // and ExampleRun's wait then runs out.
                done = true;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls super and then passes the same event to the SDK, which
        // learns of these events only through these calls.
        GcFramework.getInstance().sdkOnStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GcFramework.getInstance().sdkOnRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GcFramework.getInstance().sdkOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GcFramework.getInstance().sdkOnPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GcFramework.getInstance().sdkOnStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GcFramework.getInstance().sdkOnDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GcFramework.getInstance().sdkOnNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from this one reach the SDK only through this call.
        GcFramework.getInstance().sdkOnActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GcFramework.getInstance().sdkOnRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /** Prints each answer of one call. */
    static class Printer implements GCFrameworkCallback {
        /**
         * The call's name, put into each printed line: call "login" with data d prints "[game]
         * login onSuccess: d".
         */
        private final String call;

        Printer(String call) {
            this.call = call;
        }

        @Override
        public void onSuccess(String data) {
            System.out.println("[game] " + call + " onSuccess: " + data);
        }

        @Override
        public void onFailed(String data) {
            System.out.println("[game] " + call + " onFailed: " + data);
        }

        @Override
        public void onCancel(String data) {
            System.out.println("[game] " + call + " onCancel: " + data);
        }
    }
}
