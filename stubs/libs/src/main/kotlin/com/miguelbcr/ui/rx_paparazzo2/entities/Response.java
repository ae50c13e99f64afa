// Stand-in for RxPaparazzo's Response, which no registry serves: the outcome of one pick.
package com.miguelbcr.ui.rx_paparazzo2.entities;

/**
 * What a pick gave back to the screen that asked: the activity result code and, when the code is
 * RESULT_OK, the data; a cancelled pick has no data. Java, so that data() stays a platform type.
 */
public final class Response<T, D> {
    private final T targetUI;
    private final int resultCode;
    private final D data;

    public Response(T targetUI, int resultCode, D data) {
        this.targetUI = targetUI;
        this.resultCode = resultCode;
        this.data = data;
    }

    public T targetUI() {
        return targetUI;
    }

    public int resultCode() {
        return resultCode;
    }

    public D data() {
        return data;
    }
}
