/*
 * Adapts a Play Services Task to the continuation field. onComplete resumes it with the task's
 * result, or with the exception wrapped in vg.Failure, or calls o(null) when the task was cancelled.
 * onFailure passes the exception to j0.m for either mode.
 */
package app.ads.tasks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import app.user.merge.j0;

import vg.Failure;

import wh.m_2;

public final class ResumeOnTaskListener implements OnFailureListener, OnCompleteListener {
    public final m_2 continuation;

    public final int mode;

    public ResumeOnTaskListener(m_2 cont, int mode) {
        this.mode = mode;
        this.continuation = cont;
    }

    @Override
    public void onFailure(Exception e) {
        switch(this.mode) {
            case 0:
            j0.m(this.continuation, e);
            return;
            default:
            j0.m(this.continuation, e);
            return;
        }
    }

    @Override
    public void onComplete(Task task) {
        // The exception is checked before isCanceled and getResult because Task.getResult throws
        // on a failed or cancelled task.
        Exception e = task.getException();
        if (e == null) {
            if (task.isCanceled()) {
                this.continuation.o(null);
            } else {
                Object result = task.getResult();
                this.continuation.resumeWith(result);
            }
        } else {
            this.continuation.resumeWith(new Failure(e));
        }
    }
}
