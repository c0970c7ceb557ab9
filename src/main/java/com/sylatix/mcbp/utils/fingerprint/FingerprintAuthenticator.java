/*
 * Runs a fingerprint authentication session and forwards its outcome to a HandlerBase and a
 * KeyCallback. authenticate checks availability, stores the callbacks and a fresh
 * CancellationSignal, then startListening posts the request on a Handler, optionally after a
 * delay. pause and resume cancel and restart the session while keeping the callbacks; cancel
 * clears everything.
 */
package com.sylatix.mcbp.utils.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.sylatix.mcbp.card.listeners.HandlerBase;
import com.sylatix.mcbp.card.listeners.KeyCallback;
import com.sylatix.mobile_api.a.HexBytes;

public class FingerprintAuthenticator
{
  private final FingerprintManagerCompat fingerprintManager;
  private Context context;
  private CancellationSignal cancellationSignal;
  private boolean cancelled;
  private boolean paused = false;
  private boolean useDelay;
  private HandlerBase callback = null;
  private KeyCallback keyCallback = null;

  public FingerprintAuthenticator(Context context)
  {
    this.context = context;
    this.fingerprintManager = FingerprintManagerCompat.from(context);
  }

  private void startListening()
  {
    // Captured now so the runnable checks the signal of its own session, even if pause or cancel
    // ran during the delay.
    final CancellationSignal signal = this.cancellationSignal;
    Runnable r = new Runnable()
    {
      public void run()
      {
        if ((signal == null) || (signal.isCanceled()))
        {
          return;
        }
        FingerprintAuthenticator.this.fingerprintManager.authenticate(null, 0, signal, new FingerprintManagerCompat.AuthenticationCallback()
        {
          public void onAuthenticationError(int errorCode, CharSequence errorMessage)
          {
            // Error code 5 is the cancellation of the operation, which is not reported
            if ((errorCode != 5) && (!FingerprintAuthenticator.this.cancelled) && (!FingerprintAuthenticator.this.paused) && (FingerprintAuthenticator.this.callback != null))
            {
              super.onAuthenticationError(errorCode, errorMessage);
              FingerprintAuthenticator.this.callback.onError(String.valueOf(errorMessage));
            }
          }

          public void onAuthenticationFailed()
          {
            if ((!FingerprintAuthenticator.this.cancelled) && (!FingerprintAuthenticator.this.paused) && (FingerprintAuthenticator.this.callback != null))
            {
              super.onAuthenticationFailed();

              FingerprintAuthenticator.this.callback.onFailed();
            }
          }

          public void onAuthenticationHelp(int helpCode, CharSequence helpMessage)
          {
            if ((!FingerprintAuthenticator.this.cancelled) && (!FingerprintAuthenticator.this.paused) && (FingerprintAuthenticator.this.callback != null))
            {
              super.onAuthenticationHelp(helpCode, helpMessage);
              FingerprintAuthenticator.this.callback.onError(String.valueOf(helpMessage));
            }
          }

          public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result)
          {
            if ((!FingerprintAuthenticator.this.cancelled) && (!FingerprintAuthenticator.this.paused) && (FingerprintAuthenticator.this.callback != null))
            {
              super.onAuthenticationSucceeded(result);
              // Success is reported through keyCallback rather than callback, wrapping a constant
              // byte array.
              FingerprintAuthenticator.this.keyCallback.onKeyReceived(HexBytes.wrap("0000".getBytes()));
            }
          }
        }, null);
      }
    };
    // 1000 ms when a delay was requested, otherwise posted with no delay.
    int delay = this.useDelay ? 1000 : 0;

    // The no-argument Handler binds to the calling thread's Looper, so authenticate and resume
    // must be called on a thread that has one.
    new Handler().postDelayed(r, delay);
  }

  public void authenticate(HandlerBase callback, KeyCallback keyCallback, boolean delay)
  {
    // Unavailable means a silent return: onStart is not called and no state changes.
    if (!isAvailable())
    {
      return;
    }
    callback.onStart();
    // Fresh signal and reset flags, so an earlier pause or cancel cannot suppress this session's
    // callbacks.
    this.cancellationSignal = new CancellationSignal();
    this.cancelled = false;
    this.paused = false;
    this.callback = callback;
    this.keyCallback = keyCallback;
    this.useDelay = delay;
    startListening();
  }

  public void setFingerprintEnabled(boolean enabled)
  {
    // Writes the opt-in flag that isAvailable reads; commit saves it synchronously.
    SharedPreferences preferences = this.context.getSharedPreferences("PREFERENCE_FINGEPRINT", 0);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean("FLAG_FINGEPRINT", enabled);
    editor.commit();
  }

  public boolean isAvailable()
  {
    KeyguardManager keyguardManager = (KeyguardManager)this.context.getSystemService("keyguard");
    // All three device checks must pass before the stored opt-in is consulted, which defaults to
    // false when never written.
    if ((keyguardManager.isKeyguardSecure()) && (this.fingerprintManager.isHardwareDetected()) && (this.fingerprintManager.hasEnrolledFingerprints()))
    {
      SharedPreferences preferences = this.context.getSharedPreferences("PREFERENCE_FINGEPRINT", 0);
      if (preferences.getBoolean("FLAG_FINGEPRINT", false)) {
        return true;
      }
    }
    return false;
  }

  public void pause()
  {
    // paused is set first so any callback still arriving from the cancelled session is dropped;
    // the signal is kept so resume can see it was cancelled.
    this.paused = true;
    if (this.cancellationSignal != null)
    {
      this.cancellationSignal.cancel();
    }
  }

  public void resume()
  {
    this.paused = false;
    // Restarts only when a signal exists and was cancelled, as after pause; after cancel the
    // signal is null and nothing restarts.
    if ((this.cancellationSignal != null) && (this.cancellationSignal.isCanceled()))
    {
      this.cancellationSignal = new CancellationSignal();
      startListening();
    }
  }

  public void cancel()
  {
    // No-op when nothing was started; otherwise clears the signal and callbacks so a later resume
    // cannot restart the session.
    if (this.cancellationSignal != null)
    {
      this.cancelled = true;
      this.cancellationSignal.cancel();
      this.cancellationSignal = null;
      this.paused = false;
      this.callback = null;
      this.keyCallback = null;
      this.useDelay = false;
    }
  }
}
