/*
 * Posts a word to the platform's sensitive-word URL together with the common parameters, and
 * passes the reply to the game's callback through reply.
 */
package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.bradaza.gcframework.helper.UrlHelper;
import com.bradaza.gcframework.request.ApiClient;
import com.google.gson.JsonObject;

/**
 * Sensitive-word check: the platform answers {"hasSensitiveWord": "0"|"1"} for the word.
 */
public class GCCheckSensitiveWordController extends GCBaseController {

    public void checkSensitiveWord(String word, final GCInterfaceCallback interfaceCallback) {

        // Before initialisation the method returns at once and the callback is not called.
        if (!isInitialised()) {
            return;
        }

        JsonObject params = makePublicParams();
        params.addProperty("word", word);

        ApiClient.getInstance().send(UrlHelper.sensitiveWordUrl, params, reply(interfaceCallback));
    }
}
