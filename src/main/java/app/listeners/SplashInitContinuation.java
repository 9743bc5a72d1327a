/*
 * Coroutine body run for SplashActivity. It opens the chapter database for writing, upgrades it to
 * schema version 13 when the stored version differs, and closes it. It then hands an ActivityTask
 * of kind 3, carrying the given intent, to the UI thread. Any exception from opening or upgrading
 * is swallowed, so the UI task runs whether or not the upgrade succeeded.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;

import dalderel.com.gambegam.activities.SplashActivity;

import app.buy.ui.ChapterDatabase;
import app.tasks.ActivityTask;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.internal.Intrinsics;

public final class SplashInitContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SplashActivity activity;
    public final Intent intent;

    /**
     * Returned by getArity. It is two, matching Function2 and the super call.
     */
    public final int arity;

    public SplashInitContinuation(SplashActivity activity, Intent intent, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.intent = intent;
        this.arity = 2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Activity activity = SplashInitContinuation.this.activity;
        ChapterDatabase chapterDatabase = new ChapterDatabase(activity);
        try {
            chapterDatabase.database = chapterDatabase.openWritable();

            // Example: a stored version of 12 calls onUpgrade(db, 12, 13), while a database
            // already at 13 skips it.
            if (chapterDatabase.database.getVersion() != 13) {
                chapterDatabase.onUpgrade(
                        chapterDatabase.database,
                        chapterDatabase.database.getVersion(), 13);
            }
        }
        // Errors while opening or upgrading the database are ignored.
        catch (Exception e) {}
        // Runs after both success and a swallowed failure, before the UI task is queued.
        chapterDatabase.close();
        // Hands the next step to the UI thread, so the database work above may run on any
        // dispatcher.
        activity.runOnUiThread(new ActivityTask(activity, 3, intent));
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        Intent intent = SplashInitContinuation.this.intent;
        return new SplashInitContinuation(activity, intent, continuation);

    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Runs the body at once and returns Unit, without suspending.
        SplashInitContinuation splashInitContinuation = (SplashInitContinuation) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        splashInitContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final String toString() {
        String text;

        if (getCompletion() == null) {
            text = Reflection.renderLambdaToString(this);
            Intrinsics.checkNotNullExpressionValue(text, "renderLambdaToString(this)");
        } else {
            text = super.toString();
        }

        return text;
    }
}
