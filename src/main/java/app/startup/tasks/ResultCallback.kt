/*
 * Callback that receives a built OkHttpClient through its single method.
 */
package app.startup.tasks

interface ResultCallback {
    fun onResult(result: okhttp3.OkHttpClient)
}
