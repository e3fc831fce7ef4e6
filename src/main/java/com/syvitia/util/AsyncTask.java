package com.syvitia.util;

/**
 * The SDK's base for background work: the framework's AsyncTask under the SDK's own name.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
