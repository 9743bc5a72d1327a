package app.listeners;

import android.app.Activity;
import android.content.Intent;

import dalderel.com.gambegam.activities.SplashActivity;

import app.buy.ui.ChapterDatabase;
import app.tasks.ActivityTask;

import V2.c_2;
import b3.p_2;
import c3.i_2;
import c3.j_2;
import k3.l_2;
import R2.h_2;

public final class SplashInitContinuation extends c_2 implements p_2, c3.d_2 {
    public final SplashActivity activity;
    public final Intent intent;

    public final int parameters;

    public SplashInitContinuation(SplashActivity activity, Intent intent, T2.d_2 continuation) {
        super(continuation, (continuation != null ? continuation.c() : null));
        this.activity = activity;
        this.intent = intent;
        this.parameters = 2;
    }

    @Override
    public final Object d(Object result) {
        com.bumptech.glide.e.B(result);
        int DEFAULT_INT = SplashActivity.DEFAULT_INT;
        Activity activity = SplashInitContinuation.this.activity;
        activity.getClass();
        ChapterDatabase chapterDatabase = new ChapterDatabase(activity);
        try {
            chapterDatabase.database = chapterDatabase.openWritable();

            if (chapterDatabase.database.getVersion() != 13) {
                chapterDatabase.onUpgrade(
                        chapterDatabase.database,
                        chapterDatabase.database.getVersion(), 13);
            }
        }
        // Errors while opening or upgrading the database are ignored.
        catch (Exception e) {}
        activity.runOnUiThread(new ActivityTask(activity, 3, intent));
        return h_2.c;
    }

    @Override
    public final T2.d_2 b(Object value, T2.d_2 continuation) {
        Intent intent = SplashInitContinuation.this.intent;
        return new SplashInitContinuation(activity, intent, continuation);

    }

    @Override
    public final Object f(Object scope, Object continuation) {
        SplashInitContinuation splashInitContinuation = (SplashInitContinuation) b((l_2) scope, (T2.d_2) continuation);
        h_2 unit = h_2.c;
        splashInitContinuation.d(unit);
        return unit;
    }

    @Override
    public final int getArity() {
        return this.parameters;
    }

    @Override
    public final String toString() {
        String rrr;

        if (a == null) {
            i_2.a.getClass();
            rrr = j_2.a(this);
            c3.e.d("renderLambdaToString(this)", rrr);
        } else {
            rrr = super.toString();
        }

        return rrr;
    }
}
