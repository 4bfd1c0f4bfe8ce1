package renvomex.heartphotoanimation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import renvomex.heartphotoanimation.SplashExit.activity.FirstSplashActivity;
import stubserver.ContentServer;

/**
 * The start command's host: launches the app as a launcher would, starts each Activity the app
 * asks for until it waits for the user, taps the texts given in -Dtaps (comma separated) in turn,
 * and prints each screen it stops on with a PNG under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static ContentServer server;

    /** Points the app at the content server stand-in on this machine. */
    public static void startServer() {
        if (server == null) {
            server = ContentServer.start(0);
        }
        AppConst.URL_SEVER = server.url();
        AppConst.URL_SEVER_ANIM = server.url();
    }

    /** Lets the main looper run (and the app's worker threads finish) for about the given time. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            SystemClock.sleep(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Starts each Activity that the current one asks for, until none is asked for. */
    public static Activity follow(Activity activity) {
        idle(2500);
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            idle(2500);
        }
        return activity;
    }

    /** Finds a shown view whose text is the given one. */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a view as a finger would: a click where it listens for one, else a touch down and up. */
    public static void tap(View view) {
        if (view.hasOnClickListeners()) {
            view.performClick();
            return;
        }
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void print(Activity activity, View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(view.hasOnClickListeners() ? "[button] " : "").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(activity, ((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void show(Activity activity, int step) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getName() + "\n");
        print(activity, root, out);
        File png = new File("target/start/" + step + "-" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println(out + "  (picture: " + png + ")");
    }

    @Test
    public void start() throws Exception {
        startServer();
        Activity activity = follow(Robolectric.buildActivity(FirstSplashActivity.class).setup().get());
        int step = 0;
        show(activity, step);
        for (String text : System.getProperty("taps", "").split(",")) {
            if (text.isEmpty()) {
                continue;
            }
            View view = findText(activity.getWindow().getDecorView(), text);
            if (view == null) {
                System.out.println("No \"" + text + "\" on this screen.");
                break;
            }
            tap(view);
            activity = follow(activity);
            show(activity, ++step);
        }
    }
}
