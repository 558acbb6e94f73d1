/*
 * Static helpers for an Android UI: date text formatting, icon tinting inside text input layouts,
 * focus-search geometry, permission and app-op checks, and the label, colour and icon chosen for a
 * TRN train. The focus helpers share the Android focus direction codes 17, 33, 66 and 130 (left,
 * up, right, down), and any other code throws. isBetterFocusCandidate builds on
 * overlapsInDirection and getEdgeGap. getThemedDrawable goes through createThemedDrawable and then
 * loadDrawable, and falls back when that fails. Two static fields hold state across calls: the
 * last accepted click time and a process-wide switch for the themed-drawable path.
 */
package app.ui;

import app.task.TaskRunner;
import app.ads.ActionCallback;
import activity.ActivityResult;

import util.StringUtils;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;
import androidx.core.math.MathUtils;
import androidx.core.os.BundleCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.webkit.WebViewFeature;

import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.model.TRN;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.ranges.IntRange;

public abstract class ViewUtils {
    /**
     * Shared by every caller of isRapidClick; it starts at 0 and changes only when a click is
     * accepted.
     */
    public static long lastClickTime;
    /**
     * Volatile so that once getThemedDrawable turns the wrapper path off, other threads see it and
     * skip that path too.
     */
    public static volatile boolean useThemeWrapper = true;

    // Mixes the bits of a hash code with fixed multipliers and a rotation.
    public static int scrambleHash(int i) {
        // Widening to long and casting back keeps only the low 32 bits of the first product before
        // the rotate; the second multiply wraps in plain int arithmetic.
        long j = i;
        return (int) (Integer.rotateLeft((int) ((-862048943) * j), 15) * 461845907);
    }

    /**
     * Returns the no_date string for null input or input matching neither pattern. A source that
     * matches both patterns gets the dot-pattern result.
     */
    public static String formatDate(Context ctx, String source) {
        String res = ctx.getString(R.string.no_date);
        if (source == null) {
            return res;
        }
        // Flag 32 is Pattern.DOTALL. Year, month and day are split at the first two dashes, e.g.
        // "2023-05-17" gives year "2023", month "05", day "17", producing "17 <month_5 text>
        // 2023".
        Matcher m1 = Pattern.compile("(.*?)-(.*?)-(.*?)$", 32).matcher(source);
        if (m1.find()) {
            String year = m1.group(1);
            String number = m1.group(2);
            String day = m1.group(3);
            if (number != null) {
                // Month digits are swapped for localized names by substring replacement in order
                // "01" to "12", so the month part is not parsed as a number.
                number = number.replace("01", ctx.getString(R.string.month_1)).replace("02", ctx.getString(R.string.month_2)).replace("03", ctx.getString(R.string.month_3)).replace("04", ctx.getString(R.string.month_4)).replace("05", ctx.getString(R.string.month_5)).replace("06", ctx.getString(R.string.month_6)).replace("07", ctx.getString(R.string.month_7)).replace("08", ctx.getString(R.string.month_8)).replace("09", ctx.getString(R.string.month_9)).replace("10", ctx.getString(R.string.month_10)).replace("11", ctx.getString(R.string.month_11)).replace("12", ctx.getString(R.string.month_12));
            }
            res = day + " " + number + " " + year;
        }
        // Runs even when the dash pattern matched. Here the order is day.month.year, e.g.
        // "17.05.2023" gives "17 <month_5 text> 2023".
        Matcher m12 = Pattern.compile("(.*?)\\.(.*?)\\.(.*?)$", 32).matcher(source);
        if (!m12.find()) {
            return res;
        }
        String year = m12.group(3);
        String number2 = m12.group(2);
        String day = m12.group(1);
        if (number2 != null) {
            number2 = number2.replace("01", ctx.getString(R.string.month_1)).replace("02", ctx.getString(R.string.month_2)).replace("03", ctx.getString(R.string.month_3)).replace("04", ctx.getString(R.string.month_4)).replace("05", ctx.getString(R.string.month_5)).replace("06", ctx.getString(R.string.month_6)).replace("07", ctx.getString(R.string.month_7)).replace("08", ctx.getString(R.string.month_8)).replace("09", ctx.getString(R.string.month_9)).replace("10", ctx.getString(R.string.month_10)).replace("11", ctx.getString(R.string.month_11)).replace("12", ctx.getString(R.string.month_12));
        }
        return day + " " + number2 + " " + year;
    }

    public static int resolveAttrResId(Context context, int i) {
        // Reads the attribute from the style resource android.R.style.Animation_Activity, not from
        // the context theme. -1 means the style does not define it.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{i});
        int resourceId = obtainStyledAttributes.getResourceId(0, -1);
        // The TypedArray must be recycled before returning, because the resource id has already
        // been copied out.
        obtainStyledAttributes.recycle();
        return resourceId;
    }

    /**
     * Colours the button's icon using the parent layout's state, e.g. focused or in error, as well
     * as the button's own state.
     */
    public static void applyIconTint(TextInputLayout textInputLayout, CheckableImageButton checkableImageButton, ColorStateList colorStateList, PorterDuff.Mode mode) {
        Drawable drawable = checkableImageButton.getDrawable();
        if (drawable != null) {
            // mutate() keeps the tint from reaching other drawables that share the same constant
            // state.
            drawable = drawable.mutate();
            if (colorStateList != null && colorStateList.isStateful()) {
                int[] drawableState = textInputLayout.getDrawableState();
                int[] buttonState = checkableImageButton.getDrawableState();
                int length = drawableState.length;
                // The states are concatenated, layout first, e.g. [focused] and [checked] become
                // [focused, checked]. One colour is picked for that combination and applied as a
                // plain tint, so later state changes need this method called again.
                int[] mergedState = Arrays.copyOf(drawableState, drawableState.length + buttonState.length);
                System.arraycopy(buttonState, 0, mergedState, length, buttonState.length);
                drawable.setTintList(ColorStateList.valueOf(colorStateList.getColorForState(mergedState, colorStateList.getDefaultColor())));
            } else {
                drawable.setTintList(colorStateList);
            }
            if (mode != null) {
                drawable.setTintMode(mode);
            }
        }
        // mutate() may return the same instance. The drawable is reassigned only when it is a new
        // object.
        if (checkableImageButton.getDrawable() != drawable) {
            checkableImageButton.setImageDrawable(drawable);
        }
    }

    /**
     * Mirrors Android focus search. focusedItem wins over item only if focusedItem overlaps origin
     * across the direction and item does not.
     */
    public static boolean isBetterFocusCandidate(int direction, Rect origin, Rect focusedItem, Rect item) {
        boolean candidateInBeam = overlapsInDirection(direction, origin, focusedItem);
        if (overlapsInDirection(direction, origin, item) || !candidateInBeam) {
            return false;
        }
        // If item does not lie entirely past origin in the direction, it is no real rival and
        // focusedItem wins at once.
        if (direction == 17) {
            if (origin.left < item.right) {
                return true;
            }
        } else if (direction == 66) {
            if (origin.right > item.left) {
                return true;
            }
        } else if (direction == 33) {
            if (origin.top < item.bottom) {
                return true;
            }
        } else if (direction == 130) {
            if (origin.bottom > item.top) {
                return true;
            }
        } else {
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        // For left and right, beam overlap alone decides.
        if (direction == 17 || direction == 66) {
            return true;
        }
        // For up and down, focusedItem still wins if its gap is smaller than the distance to
        // item's far edge. Example for up: origin.top 100, focusedItem.bottom 80 gives gap 20;
        // item.top 50 gives 50, and 20 < 50 returns true. max(1, …) stops a zero far-edge distance
        // from deciding against a zero gap.
        int gap = getEdgeGap(direction, origin, focusedItem);
        int spaceInFront = direction == 17 ? origin.left - item.left : direction == 33 ? origin.top - item.top : direction == 66 ? item.right - origin.right : direction == 130 ? item.bottom - origin.bottom : 0;
        return gap < Math.max(1, spaceInFront);
    }

    /**
     * Checks overlap on the axis across the movement: vertical extent for left/right, horizontal
     * extent for up/down. Edges are inclusive, so rects that only touch count as overlapping.
     */
    public static boolean overlapsInDirection(int direction, Rect origin, Rect item) {
        if (direction != 17 && direction != 66) {
            if (direction == 33 || direction == 130) {
                return item.right >= origin.left && item.left <= origin.right;
            }
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        return item.bottom >= origin.top && item.top <= origin.bottom;
    }

    public static void runOnceInBackground(FragmentActivity context, ActionCallback callback) {
        // Returns without starting anything when the boolean stored under "no_gps_b" is already
        // true. Otherwise the key is passed to Prefs.O before the background thread starts.
        if (com.bumptech.glide.Prefs.d.getBoolean("no_gps_b", false)) {
            return;
        }
        com.bumptech.glide.Prefs.O("no_gps_b", true);
        new Thread(new TaskRunner(23, context, callback)).start();
    }

    public static void checkRadix(int i) {
        // Accepts radix 2 through 36 inclusive. The message ends with the IntRange text "2..36".
        if (2 > i || i >= 37) {
            throw new IllegalArgumentException(StringUtils.buildMessage(i, "radix ", " was not in valid range ") + new IntRange(2, 36));
        }
    }

    /**
     * Returns the plain permission result (0 granted, -1 denied). It returns -2 when the
     * permission is granted but its app op is not in mode 0 (allowed).
     */
    public static int checkAppOpPermission(Context context, String permission) {
        String op;
        int myPid = Process.myPid();
        int myUid = Process.myUid();
        String packageName = context.getPackageName();
        int result = context.checkPermission(permission, myPid, myUid);
        // A denied permission, or one with no app op, is returned as is without touching
        // AppOpsManager.
        if (result == -1 || (op = AppOpsManager.permissionToOp(permission)) == null) {
            return result;
        }
        // Without a package name the first package of this UID is used. A UID with no packages
        // counts as denied.
        if (packageName == null) {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            packageName = packagesForUid[0];
        }
        String otherPackageName = context.getPackageName();
        int mode;
        // On API 29+ for this app's own package, the op is checked for the Binder calling UID
        // first and, only if that is allowed, again for this UID with the op package name. A
        // missing AppOpsManager yields mode 1, which ends as -2.
        if (Process.myUid() == myUid && Objects.equals(otherPackageName, packageName) && Build.VERSION.SDK_INT >= 29) {
            AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
            int callingUid = Binder.getCallingUid();
            mode = appOpsManager == null ? 1 : appOpsManager.checkOpNoThrow(op, callingUid, packageName);
            if (mode == 0) {
                String opPackageName = context.getOpPackageName();
                mode = appOpsManager != null ? appOpsManager.checkOpNoThrow(op, myUid, opPackageName) : 1;
            }
        } else {
            // Other cases note the op as a proxy, which records it as well as checking it.
            mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
        }
        if (mode == 0) {
            return result;
        }
        return -2;
    }

    /**
     * Maps 0–3 to the FIT_* types, 5 to CENTER_CROP and 6 to CENTER_INSIDE. 4 and every other
     * value, including negatives, give CENTER.
     */
    public static ImageView.ScaleType toScaleType(int type) {
        if (type == 0) {
            return ImageView.ScaleType.FIT_XY;
        }
        if (type == 1) {
            return ImageView.ScaleType.FIT_START;
        }
        if (type == 2) {
            return ImageView.ScaleType.FIT_CENTER;
        }
        if (type == 3) {
            return ImageView.ScaleType.FIT_END;
        }
        if (type == 5) {
            return ImageView.ScaleType.CENTER_CROP;
        }
        if (type != 6) {
            return ImageView.ScaleType.CENTER;
        }
        return ImageView.ScaleType.CENTER_INSIDE;
    }

    public static final void checkToIndex(int toIndex, int size) {
        // toIndex equal to size passes, since it is an exclusive end. Only values above size
        // throw.
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    /**
     * The name aside, returns true and records the time when more than 200 ms have passed since
     * the last accepted call. Otherwise it returns false and leaves the time unchanged. Because
     * lastClickTime starts at 0, the first call after boot time passes 200 ms returns true.
     */
    public static boolean isRapidClick() {
        if (SystemClock.elapsedRealtime() - lastClickTime > 200) {
            lastClickTime = SystemClock.elapsedRealtime();
            return true;
        }
        return false;
    }

    public static final boolean charsEqualMaybeIgnoreCase(char c, char other, boolean ignoreCase) {
        if (c == other) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        char upper = Character.toUpperCase(c);
        char otherUpper = Character.toUpperCase(other);
        // Lowercase forms are compared too, because a few characters have uppercase forms that
        // differ while their lowercase forms match.
        return upper == otherUpper || Character.toLowerCase(upper) == Character.toLowerCase(otherUpper);
    }

    /**
     * getClas() and getRailway() must not return null, since equals is called on them. Later
     * checks override earlier ones, so order matters.
     */
    public static String getTrainClassLabel(Context mainContext, TRN trainItem) {
        String cls = trainItem.getClas();
        String railway = trainItem.getRailway();
        String typeClass = mainContext.getString(2131886535);
        if (cls.equals("esub")) {
            typeClass = mainContext.getString(2131886127);
        }
        if (cls.equals("sub")) {
            typeClass = mainContext.getString(2131886535);
        }
        if (cls.equals("exp")) {
            typeClass = mainContext.getString(2131886540);
        }
        if (cls.equals("reg")) {
            typeClass = mainContext.getString(2131886541);
        }
        if (cls.equals("cargo")) {
            typeClass = mainContext.getString(2131886542);
        }
        if (cls.equals("pass")) {
            typeClass = mainContext.getString(2131886543);
        }
        if (cls.equals("pass-fast")) {
            typeClass = mainContext.getString(2131886544);
        }
        if (cls.equals("pass-reg")) {
            typeClass = mainContext.getString(2131886545);
        }
        if (cls.equals("pass-inter")) {
            typeClass = mainContext.getString(2131886546);
        }
        if (cls.equals("service")) {
            typeClass = mainContext.getString(2131886547);
        }
        if (cls.equals("aero")) {
            typeClass = mainContext.getString(2131886537);
        }
        // "city" picks its label by railway ("kc", "pd" or any other). The three "pass" overrides
        // after it reuse the "reg" label for "sk" and "cz" and the "pass-reg" label for "hg".
        if (cls.equals("city") && railway.equals("kc")) {
            typeClass = mainContext.getString(2131886536);
        } else if (cls.equals("city") && railway.equals("pd")) {
            typeClass = mainContext.getString(2131886539);
        } else if (cls.equals("city")) {
            typeClass = mainContext.getString(2131886538);
        }
        if (railway.equals("sk") && cls.equals("pass")) {
            typeClass = mainContext.getString(2131886541);
        }
        if (railway.equals("cz") && cls.equals("pass")) {
            typeClass = mainContext.getString(2131886541);
        }
        if (railway.equals("hg") && cls.equals("pass")) {
            typeClass = mainContext.getString(2131886545);
        }
        String trainType = mainContext.getString(2131886140);
        // Only these classes get a suffix chosen by type. Types 0 and 1 share one string, types 2,
        // 9 and 3 share another, and other types keep the default. "pass" and "pass-fast" always
        // keep the default suffix.
        if (cls.equals("pass-inter") || cls.equals("pass-reg") || cls.equals("sub") || cls.equals("esub") || cls.equals("reg") || cls.equals("exp") || cls.equals("aero") || cls.equals("cargo") || cls.equals("city") || cls.equals("service")) {
            if (trainItem.getType() == 0) {
                trainType = mainContext.getString(2131886194);
            }
            if (trainItem.getType() == 1) {
                trainType = mainContext.getString(2131886194);
            }
            if (trainItem.getType() == 2 || trainItem.getType() == 9) {
                trainType = mainContext.getString(2131886139);
            }
            if (trainItem.getType() == 3) {
                trainType = mainContext.getString(2131886139);
            }
            // "city", "aero" and "esub" never get a suffix.
            if (cls.equals("city") || cls.equals("aero") || cls.equals("esub")) {
                trainType = "";
            }
        }
        if (!trainType.isEmpty()) {
            typeClass = StringUtils.concat(typeClass, " ", trainType);
        }
        // A firm equal to that string hides the label entirely by returning an empty string.
        return (trainItem.getFirm() == null || !trainItem.getFirm().equals(mainContext.getString(2131886548))) ? typeClass : "";
    }

    /**
     * Uses AppCompatResources rather than Resources directly, so drawables are loaded through
     * AppCompat.
     */
    public static Drawable loadDrawable(Context context, int i) {
        return AppCompatResources.getDrawable(context, i);
    }

    /**
     * An IllegalStateException is rethrown for the caller's own package. For other packages it
     * falls back to ContextCompat. A missing resource falls through to Resources.getDrawable with
     * the theme.
     */
    public static Drawable getThemedDrawable(Context originalContext, Context themedContext, int id, Resources.Theme theme) {
        try {
            if (useThemeWrapper) {
                return createThemedDrawable(themedContext, id, theme);
            }
        } catch (NoClassDefFoundError e) {
            // A NoClassDefFoundError switches the wrapper path off for the whole process. Like a
            // NotFoundException, it then falls through to plain Resources.getDrawable.
            useThemeWrapper = false;
        } catch (IllegalStateException e2) {
            if (originalContext.getPackageName().equals(themedContext.getPackageName())) {
                throw e2;
            }
            return ContextCompat.getDrawable(themedContext, id);
        } catch (Resources.NotFoundException e3) {
        }
        // A null theme falls back to the themed context's own theme.
        Resources.Theme resolvedTheme = theme == null ? themedContext.getTheme() : theme;
        Resources resources = themedContext.getResources();
        return resources.getDrawable(id, resolvedTheme);
    }

    public static Object getParcelableCompat(Bundle bundle, String key) {
        // API 34+ uses the typed BundleCompat lookup. Older APIs read the untyped value and return
        // it only if it is an ActivityResult, otherwise null.
        if (Build.VERSION.SDK_INT >= 34) {
            return BundleCompat.getParcelable(bundle, key, ActivityResult.class);
        }
        Parcelable parcelable = bundle.getParcelable(key);
        if (ActivityResult.class.isInstance(parcelable)) {
            return parcelable;
        }
        return null;
    }

    public static int getTrainColor(Context mainContext, TRN trainItem) {
        int color = mainContext.getColor(2131099703);
        // contains("pass") covers "pass", "pass-fast", "pass-reg" and "pass-inter". The equals
        // checks after it then override "pass-reg". "service" and "city" share one colour.
        if (trainItem.getClas().contains("pass")) {
            color = mainContext.getColor(2131099728);
        }
        if (trainItem.getClas().equals("pass-reg")) {
            color = mainContext.getColor(2131099727);
        }
        if (trainItem.getClas().equals("reg")) {
            color = mainContext.getColor(2131099725);
        }
        if (trainItem.getClas().equals("service")) {
            color = mainContext.getColor(2131099724);
        }
        if (trainItem.getClas().equals("aero")) {
            color = mainContext.getColor(2131099722);
        }
        if (trainItem.getClas().equals("cargo")) {
            color = mainContext.getColor(2131099723);
        }
        if (trainItem.getClas().equals("city")) {
            color = mainContext.getColor(2131099724);
        }
        if (trainItem.getClas().equals("exp")) {
            color = mainContext.getColor(2131099726);
        }
        // The railway overrides run last, so for class "pass" they beat every class-based colour.
        String railway = trainItem.getRailway();
        if (railway.equals("sk") && trainItem.getClas().equals("pass")) {
            color = mainContext.getColor(2131099725);
        }
        if (railway.equals("cz") && trainItem.getClas().equals("pass")) {
            color = mainContext.getColor(2131099725);
        }
        return (railway.equals("hg") && trainItem.getClas().equals("pass")) ? mainContext.getColor(2131099727) : color;
    }

    public static int getTrainIcon(Context mainContext, TRN trainItem) {
        // The baseline comes from type: 0 or 1 electric, 3 railbus, anything else locomotive.
        // Class rules then override it.
        int icon = (trainItem.getType() == 0 || trainItem.getType() == 1) ? R.drawable.ic_train_electric : R.drawable.ic_train_loco;
        if (trainItem.getType() == 3) {
            icon = R.drawable.ic_railbus;
        }
        if (trainItem.getClas().contains("pass")) {
            icon = R.drawable.ic_train_loco;
        }
        if (trainItem.getClas().equals("pass-reg") && (trainItem.getType() == 0 || trainItem.getType() == 1)) {
            icon = R.drawable.ic_train_electric;
        }
        if (trainItem.getClas().equals("city") && (trainItem.getRailway().equals("kc") || trainItem.getRailway().equals("pd"))) {
            icon = R.drawable.ic_city_train;
        }
        // The firm icon replaces any class icon, but the railway rules below still override it,
        // e.g. an "hg" "pass" train of that firm shows the electric icon.
        if (trainItem.getFirm() != null && trainItem.getFirm().equals(mainContext.getString(R.string.tp))) {
            icon = R.drawable.ic_train_firm;
        }
        String railway = trainItem.getRailway();
        if (railway.equals("sk") && trainItem.getClas().equals("pass")) {
            icon = R.drawable.ic_train_loco;
        }
        if (railway.equals("cz") && trainItem.getClas().equals("pass")) {
            icon = R.drawable.ic_train_loco;
        }
        return (railway.equals("hg") && trainItem.getClas().equals("pass")) ? R.drawable.ic_train_electric : icon;
    }

    /**
     * True when dest lies in the direction from origin and is not level with or behind origin's
     * leading edge. Example for left: origin left 100 right 200, dest left 0 right 150 gives (200
     * > 150) && (100 > 0), so true.
     */
    public static boolean isBeyondInDirection(int direction, Rect origin, Rect dest) {
        if (direction == 17) {
            return (origin.right > dest.right || origin.left >= dest.right) && origin.left > dest.left;
        }
        if (direction == 66) {
            return (origin.left < dest.left || origin.right <= dest.left) && origin.right < dest.right;
        }
        if (direction == 33) {
            return (origin.bottom > dest.bottom || origin.top >= dest.bottom) && origin.top > dest.top;
        }
        if (direction == 130) {
            return (origin.top < dest.top || origin.bottom <= dest.top) && origin.bottom < dest.bottom;
        }
        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    }

    public static boolean hasFeature(String featureName) {
        return WebViewFeature.isFeatureSupported(featureName);
    }

    /**
     * isWhitespace excludes non-breaking spaces such as U+00A0, which isSpaceChar includes, so
     * together they accept both kinds.
     */
    public static final boolean isWhitespaceOrSpace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    public static Drawable createThemedDrawable(Context themedContext, int id, Resources.Theme theme) {
        if (theme != null) {
            // The override configuration comes from the theme's own Resources, so resource
            // qualifiers match the theme rather than the passed context. It must be set before
            // anything asks the new wrapper for resources.
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(themedContext, theme);
            themeWrapper.applyOverrideConfiguration(theme.getResources().getConfiguration());
            themedContext = themeWrapper;
        }
        return loadDrawable(themedContext, id);
    }

    /**
     * Gap along the direction of movement between origin's leading edge and dest's near edge,
     * floored at 0 for overlapping rects. Example for right: origin.right 100 and dest.left 130
     * give 30; dest.left 90 gives 0.
     */
    public static int getEdgeGap(int direction, Rect origin, Rect dest) {
        int edge;
        int otherEdge;
        if (direction == 17) {
            edge = origin.left;
            otherEdge = dest.right;
        } else if (direction == 33) {
            edge = origin.top;
            otherEdge = dest.bottom;
        } else if (direction == 66) {
            edge = dest.left;
            otherEdge = origin.right;
        } else if (direction == 130) {
            edge = dest.top;
            otherEdge = origin.bottom;
        } else {
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        return Math.max(0, edge - otherEdge);
    }

    public static Typeface applyFontWeightAdjustment(Configuration config, Typeface typeface) {
        if (Build.VERSION.SDK_INT >= 31) {
            int adjustment = config.fontWeightAdjustment;
            // Integer.MAX_VALUE marks an undefined adjustment. Null is returned when nothing needs
            // changing and before API 31, so callers must handle null.
            if (adjustment != Integer.MAX_VALUE && adjustment != 0 && typeface != null) {
                // The adjusted weight is clamped to 1..1000, e.g. 400 + 300 gives 700, and 900 +
                // 300 gives 1000.
                return Typeface.create(typeface, MathUtils.clamp(typeface.getWeight() + adjustment, 1, 1000), typeface.isItalic());
            }
            return null;
        }
        return null;
    }

    /**
     * Left and right compare vertical centers, and up and down compare horizontal ones.
     */
    public static int getCenterDistance(int direction, Rect origin, Rect dest) {
        int originCenter;
        int destCenter;
        if (direction == 17 || direction == 66) {
            // Integer division, e.g. origin top 0 height 100 gives centre 50; dest top 80 height
            // 40 gives 100; distance 50.
            originCenter = origin.top + (origin.height() / 2);
            destCenter = dest.top + (dest.height() / 2);
        } else {
            if (direction != 33 && direction != 130) {
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
            }
            originCenter = origin.left + (origin.width() / 2);
            destCenter = dest.left + (dest.width() / 2);
        }
        return Math.abs(originCenter - destCenter);
    }

    public static void applyStatefulIconTint(TextInputLayout textInputLayout, CheckableImageButton checkableImageButton, ColorStateList colorStateList) {
        Drawable drawable = checkableImageButton.getDrawable();
        // Unlike applyIconTint, this does nothing for a missing drawable or a non-stateful list,
        // sets no tint mode, and always sets the mutated drawable back on the button.
        if (checkableImageButton.getDrawable() != null && colorStateList != null && colorStateList.isStateful()) {
            int[] drawableState = textInputLayout.getDrawableState();
            int[] buttonState = checkableImageButton.getDrawableState();
            int length = drawableState.length;
            int[] mergedState = Arrays.copyOf(drawableState, drawableState.length + buttonState.length);
            System.arraycopy(buttonState, 0, mergedState, length, buttonState.length);
            int color = colorStateList.getColorForState(mergedState, colorStateList.getDefaultColor());
            Drawable mutated = drawable.mutate();
            mutated.setTintList(ColorStateList.valueOf(color));
            checkableImageButton.setImageDrawable(mutated);
        }
    }

    /**
     * The button is focusable if it has a click or long-click listener. Clicking and pressing need
     * a click listener, and long clicks need only the given long-click listener.
     */
    public static void updateClickableState(CheckableImageButton checkableImageButton, View.OnLongClickListener onLongClickListener) {
        boolean hasClickListeners = checkableImageButton.hasOnClickListeners();
        boolean longClickable = onLongClickListener != null;
        boolean focusable = hasClickListeners || longClickable;
        checkableImageButton.setFocusable(focusable);
        checkableImageButton.setClickable(hasClickListeners);
        checkableImageButton.setPressable(hasClickListeners);
        checkableImageButton.setLongClickable(longClickable);
        // 1 and 2 are the View accessibility values for yes and no, so a button with no listeners
        // is hidden from accessibility services.
        checkableImageButton.setImportantForAccessibility(!focusable ? 2 : 1);
    }

    /**
     * Below API 26, TooltipCompat shows its own popup: a pending popup for this view is dropped
     * first. Empty text hides this view's active popup and removes any long-click and hover
     * listener on the view, not only the tooltip's.
     */
    public static void setTooltipText(View view, CharSequence tooltipText) {
        if (Build.VERSION.SDK_INT >= 26) {
            view.setTooltipText(tooltipText);
            return;
        }
        TooltipCompat.setTooltipText(view, tooltipText);
    }

    /**
     * The only abstract member; a subclass supplies how count bytes from the array are written at
     * index, and writing may throw IOException.
     */
    public abstract void writeBytes(int index, byte[] bytes, int count) throws IOException;
}
