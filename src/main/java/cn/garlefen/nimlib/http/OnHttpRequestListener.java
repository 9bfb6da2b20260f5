package cn.garlefen.nimlib.http;

/**
 * The answer to a doorbell cloud request, on the main thread.
 */
public interface OnHttpRequestListener<T> {
    void onSuccess(T t);

    void onFailure(int code, String errorMessage);
}
