/*
 * Holds a Context for subclasses whose AsyncTask work takes no input and reports no progress or
 * result, and declares the callback they use.
 */
package com.cyteria.app.domain.repository.api.parser;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Base of the parsers that write a backend answer into the local store off the main thread.
 * They run one at a time on AsyncTask's serial executor, and report back on the main thread
 * through their ParserCallback.
 */
public abstract class BaseParser extends AsyncTask<Void, Void, Void> {

    protected Context mContext;

    public BaseParser(Context context) {
        mContext = context;
    }

    /**
     * A success signal only: it carries no data and has no failure method.
     */
    public interface ParserCallback {
        void onSuccess();
    }
}
