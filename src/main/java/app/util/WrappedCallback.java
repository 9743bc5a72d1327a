/*
 * Wraps one object and exposes it through several callback interfaces, with each method casting
 * the stored target to the single type it needs. Task completion runs the target as a Runnable,
 * and response delivery hands it to Volley as an Executor. Inset dispatch treats it as a
 * CoordinatorLayout, the remote call writes it as a Parcelable into a binder transaction, and the
 * signature check reads it as an activity. The Handler constructor builds the Executor form, and
 * checked failures in the signature check and remote call are rethrown unchecked through
 * sneakyThrow.
 */
package app.util;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ExecutorDelivery;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Objects;
import java.util.WeakHashMap;

import java.util.concurrent.Executor;

/**
 * A wrapper class providing several functioning interfaces for the same object; these methods will fail
 * with a {@link ClassCastException} if the wrapped object is used via another interface
 */
public final class WrappedCallback implements RemoteCall, OnApplyWindowInsetsListener, OnCompleteListener {

  /**
   * Used to distinguish which wrapped interface this object currently supports.
   */
  public final int kind;

  /** The wrapped object; each method casts it to the type it needs. */
  public final Object target;

  /** Creates a wrapper of the given kind around the given object. */
  public WrappedCallback(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  /** Creates a wrapper around an executor that posts to the given handler. */
  public WrappedCallback(Handler handler) {
    this.kind = 3;
    // The method reference turns each execute call into a post on the handler, so work submitted
    // through deliverResponse runs on that handler's thread.
    this.target = (Executor) handler::post;
  }

  /**
   * The task and its result are ignored; a wrapper built around anything but a Runnable throws
   * ClassCastException here.
   */
  @Override
  public void onComplete(Task task) {
    ((Runnable)target).run();
  }

  /**
   * Reads the first signing certificate of the running package and ends the process unless its
   * string form equals one of the accepted values.
   */
  public void verifySignature() {
    try {
      Context context = (app.listeners.BaseActivity)target;
      Signature[] signatures;
      // Before API 28 only the legacy GET_SIGNATURES flag exists; from API 28 on, the current
      // signers come from SigningInfo instead.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        signatures = packageInfo.signatures;
      } else {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
        SigningInfo signingInfo = packageInfo.signingInfo;
        signatures = signingInfo.getApkContentsSigners();
      }
      // An empty signer array yields a null signature rather than an index error.
      Signature signature = signatures.length == 0 ? null : signatures[0];
      // Because the conditional has type String, a missing signature becomes the text null through
      // String.valueOf(Object) rather than throwing here.
      String hash = String.valueOf(signature != null ? signature.toCharsString() : null);
      if(!(
          hash.equals("308202e4308201cc020101300d06092a864886f70d010105050030373116301406035504030c0d416e64726f69642044656275673110300e060355040a0c07416e64726f6964310b30090603550406130255533020170d3233303131333132313032305a180f32303533303130353132313032305a30373116301406035504030c0d416e64726f69642044656275673110300e060355040a0c07416e64726f6964310b300906035504061302555330820122300d06092a864886f70d01010105000382010f003082010a028201010093f8fe9c20dbe507f105b8ea6a4cbffb3c9d60773cf747e5d3a3033492b392540cd3abd1364a71fbb49e7c5ee90972607326786e9912a9823f8cecdc6a76d86d94df6f29d7e3900a887bfdaddc3c0619736aad66f62e8d584d41a65caf5a4abf55646a24283d6813887f618b865a75391fa1594a8c3b3bce11f7c5b1ae221d4e04cf5c927e85b95aa7b4bd4501ed7cd466df0a9f3795fcc788caf4c3d8f3d78f1134c07cf43a8b8caa01af55c1c90fab1fb7f1abdcec826e558584688988f2caf1d692d243c3e8da2a3191c8b6cdb3f41e03c05be66a649f8e00c80b9477c63fe98ccf54f944032d58ec2549a4b2b4aff702a80c9f22f61f631b90952ca6b75b0203010001300d06092a864886f70d0101050500038201010067819df24e52efe81d62851d14eff61009427d4f7a1a7ec5e7223548ecb20bc80e576d9da37752a165f498e01c5434a2777ade6486ceab4e938c08668e3155fc4def9d96bdc62fee2da2ff4239fbf63302dab9f57cb837f664ba158f1bb29212d36332b429ffc4e83ed3584f2563ed4bade7f9536b4c6dec8012fd504d6ea980cd0f7649e925d0e807dbe3a077f2a063f7cc543134bafd7fcd4381663dbc0ecf06bad4d686c85b0a2df323e0f7885f41d514e8a4385b97bf496975305791b51608463e0696f8bc660ed0dba731318ebc0fd0912ac0ea51144fb7f8971d2a07136c9aa4cf7e81424ec54cb7705087f39cc826b780008a7304a16a947725be3642")
          || hash.equals("308203933082027ba003020102020463fd407e300d06092a864886f70d01010b0500307a310b30090603550406130254523111300f06035504081308697374616e62756c311330110603550407130a53616e63616b7465706531163014060355040a130d536861676572646176616c6861310c300a060355040b130343454f311d301b0603550403131454756167686d6f68616d6d6164204b616c746579301e170d3231303732323038343434315a170d3436303731363038343434315a307a310b30090603550406130254523111300f06035504081308697374616e62756c311330110603550407130a53616e63616b7465706531163014060355040a130d536861676572646176616c6861310c300a060355040b130343454f311d301b0603550403131454756167686d6f68616d6d6164204b616c74657930820122300d06092a864886f70d01010105000382010f003082010a028201010086e2aeaec8baf5a034827c0704aa2cb529067ce554d2cd3c79680d43cd3d5ed1e70d4bdf8c90a5e8643484edb5f588ec6bdd9236976fd5618f9a8112f7019962cec230088bd08f215c8b56508ef84f9f85e525d243a8341b70b7cf22844aa013060cd2191d42c1d0be00d89aeb339257251e78181546b013d67333f98f8531b8dfc55e87662133df8cecb0739aa1a17dd4e3ec1c5c8e4fdc08c0ce256b0242d6daa649f7b40db337d04a60cec5be85176b2126eaa85e38493a572a8ca026a25254bb737e706cf73d72df536a1bc385fece126555f2683b68588cf6e23a380b4ce8af3842f92000e4b01dcc6da1d7fcfa7576bfd9d043043732c9de34ecd9a3710203010001a321301f301d0603551d0e04160414608d1d776ac8bd385a4519e80ad3dbf07ba52719300d06092a864886f70d01010b050003820101001e9d88d320ff93397493c1d9405c461ae4fddd85876ca5026546f8aaddf10685f6c00efdbcef0a45ef5f79247cdc52312b0205d18a17e6db395c54360266aeb1c9fc06636757990f4a61f596e6ec22770121752f83cead3d5d1ac289dd3977a387750e28c0f1eeb2e42f81aa3394afeb78aae86299f638c3ad4f737d30af25229b5a76aa5d8fa0efb72003b3629ec5159ba7f4d97b8576bff7594cf71179c995258cfd77538d90666fe34216f0680005de48300c5bee494cf1a16bf4b746bf9c8dfbe8b1c5d5ac0c617691a4dc72335428c45ba3ac4f50d905a5de3420cc76b710a5050f7f2a1bace74b278c0f33e78dac6053351713bc47d500b5b0631015e8")
          || hash.equals(""))) {
        // The process ends here instead of an exception reaching the caller.
        Process.killProcess(Process.myPid());
      }
    } catch (Throwable e) {
      // The catch also covers the checked NameNotFoundException from getPackageInfo, which
      // sneakyThrow rethrows without a throws clause.
      throw sneakyThrow(e);
    }
  }

  /**
   * Each call builds a fresh ExecutorDelivery on the wrapped executor, so with the Handler
   * constructor both the response and the runnable are delivered on that handler's thread.
   */
  public void deliverResponse(Request<?> request, Response<?> response, Runnable runnable) {
    // The request is marked delivered and the marker recorded before the delivery is queued on the
    // executor.
    new ExecutorDelivery((Executor) target).postResponse(request, response, runnable);
  }

  /**
   * Stores the given insets in the wrapped layout and requests a new layout when they change.
   *
   * @param v The view the insets are dispatched to.
   * @param originalInsets The insets to be applied.
   * @return The insets as the behaviors left them.
   */
  @Override
  public WindowInsetsCompat onApplyWindowInsets(View v,
      WindowInsetsCompat originalInsets) {
    CoordinatorLayout parent = ((CoordinatorLayout)target);
    // Insets equal to the last ones skip all work, so repeated dispatch of the same insets
    // triggers no layout pass.
    if (!Objects.equals(parent.getLastWindowInsets(), originalInsets)) {
      boolean applySystemWindowInsetsToStatusBar =
          originalInsets.getSystemWindowInsetTop() > 0;
      // The layout needs to draw only when there is a top inset or a background; with neither,
      // setWillNotDraw(true) lets it skip onDraw.
      parent.setWillNotDraw(!applySystemWindowInsetsToStatusBar
          && parent.getBackground() == null);

      // Already-consumed insets are offered to no behavior at all.
      if (!originalInsets.isConsumed()) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
          View child = parent.getChildAt(i);
          // Only children that fit system windows and have a behavior see the insets. Each
          // behavior receives what the previous one returned, and the loop stops at the first
          // result that is consumed. For example, with three qualifying children where the second
          // consumes, the third is never called.
          if (child.getFitsSystemWindows()
              && ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).getBehavior() != null
              && (originalInsets = ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).getBehavior()
                  .onApplyWindowInsets(parent, child, originalInsets)).isConsumed()) {
            break;
          }
        }
      }

      // Layout is requested whenever the insets differ from the last ones, whether or not a
      // behavior consumed them.
      parent.requestLayout();
    }
    // The insets are returned as the behaviors left them.
    return originalInsets;
  }

  /**
   * Sends the wrapped Parcelable to the client's service as a one-way binder call with transaction
   * code 1, then completes the task with a null result.
   */
  @Override
  public void accept(Object o, Object o2) {
    try {
      BaseGmsClient client = (BaseGmsClient)o;
      TaskCompletionSource completion = (TaskCompletionSource)o2;
      IInterface seq = client.getService();
      Parcel obtain = Parcel.obtain();
      // The token is taken from the remote binder's own descriptor, so the receiving side's
      // interface check sees its own name.
      obtain.writeInterfaceToken(seq.asBinder().getInterfaceDescriptor());
      Parcelable request = (Parcelable)target;
      if(request == null) {
        // A leading 0 marks an absent request and 1 a present one followed by its fields, matching
        // the usual AIDL layout for a nullable Parcelable.
        obtain.writeInt(0);
      } else {
        obtain.writeInt(1);
        request.writeToParcel(obtain, 0);
      }
      try {
        // Flag 1 is FLAG_ONEWAY, so transact returns without waiting and no reply parcel is
        // passed.
        seq.asBinder().transact(1, obtain, null, 1);
      }finally {
        // The parcel goes back to the pool whether or not the transaction throws.
        obtain.recycle();
      }
      // The result is set right after sending, with no answer from the service, since a one-way
      // call returns none.
      completion.setResult(null);
    } catch (Throwable e) {
      // A RemoteException from the binder is rethrown unchecked, and the task is then left without
      // a result.
      throw sneakyThrow(e);
    }
  }

  // Rethrows any throwable, checked or not, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable leaves unchanged; the RuntimeException
    // return type only lets callers write throw sneakyThrow(e).
    throw (T) thrown;
  }
}
