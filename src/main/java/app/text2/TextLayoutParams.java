/*
 * Holds the paint, direction heuristic, break strategy and hyphenation frequency used to lay out
 * text. Two instances are compared by the paint's measurable attributes rather than by paint
 * identity. An instance can be built from separate values or from a platform
 * PrecomputedText.Params. The paint is stored as given, and equals, hashCode and toString read it
 * on every call, so changing the paint later changes how the object compares and prints.
 */
package app.text2;

import android.graphics.Paint;
import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

/**
 * Text layout parameters (paint, text direction, break strategy, hyphenation frequency),
 * compared by value.
 */
public final class TextLayoutParams {

    public final TextPaint paint;
    public final TextDirectionHeuristic textDirection;

    public final int breakStrategy;
    public final int hyphenationFrequency;

    public TextLayoutParams(final TextPaint paint, final TextDirectionHeuristic textDir,
                            final int breakStrategy, final int hyphenationFrequency) {
        if (Build.VERSION.SDK_INT >= 29) {
            new PrecomputedText.Params.Builder(paint)
                    .setBreakStrategy(breakStrategy)
                    .setHyphenationFrequency(hyphenationFrequency)
                    .setTextDirection(textDir).build();
        }
        this.paint = paint;
        this.textDirection = textDir;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TextLayoutParams)) {
            return false;
        }
        final TextLayoutParams param = (TextLayoutParams) o;
        // The two int fields are compared first, so a mismatch returns before any paint getter is
        // called.
        if (breakStrategy != param.breakStrategy
                || hyphenationFrequency != param.hyphenationFrequency) {
            return false;
        }
        // Float attributes must match exactly; TextUtils.equals treats two null font feature
        // settings as equal.
        if (paint.getTextSize() != param.paint.getTextSize()
                || paint.getTextScaleX() != param.paint.getTextScaleX()
                || paint.getTextSkewX() != param.paint.getTextSkewX()
                || paint.getLetterSpacing() != param.paint.getLetterSpacing()
                || !TextUtils.equals(paint.getFontFeatureSettings(),
                param.paint.getFontFeatureSettings())
                || paint.getFlags() != param.paint.getFlags()) {
            return false;
        }
        if (paint.getTextLocales().equals(param.paint.getTextLocales()) == false) {
            return false;
        }
        // Two null typefaces count as equal; a null on only one side does not.
        if (paint.getTypeface() == null) {
            if (param.paint.getTypeface() != null) {
                return false;
            }
        } else {
            if (paint.getTypeface().equals(param.paint.getTypeface()) == false) {
                return false;
            }
        }
        // Direction heuristics are compared by reference, which matches the platform's
        // TextDirectionHeuristics constants, each a single shared instance.
        return textDirection == param.textDirection;
    }

    @Override
    public final int hashCode() {
        // The values are boxed into an array for Objects.hash; this list also includes elegant
        // text height, which equals does not compare.
        Object[] os = new Object[] {
                paint.getTextSize(),
                paint.getTextScaleX(),
                paint.getTextSkewX(),
                paint.getLetterSpacing(),
                paint.getFlags(),
                paint.getTextLocales(),
                paint.getTypeface(),
                paint.isElegantTextHeight(),
                textDirection,
                breakStrategy,
                hyphenationFrequency
        };
        return Objects.hash(os);
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("textSize=" + paint.getTextSize());
        builder.append(", textScaleX=" + paint.getTextScaleX());
        builder.append(", textSkewX=" + paint.getTextSkewX());
        builder.append(", letterSpacing=" + paint.getLetterSpacing());
        builder.append(", elegantTextHeight=" + paint.isElegantTextHeight());
        builder.append(", textLocale=" + paint.getTextLocales());
        builder.append(", typeface=" + paint.getTypeface());
        // Paint.getFontVariationSettings exists only from API 26, so older devices omit this
        // entry.
        if (Build.VERSION.SDK_INT >= 26) {
            builder.append(", variationSettings=" + paint.getFontVariationSettings());
        }
        builder.append(", textDir=" + textDirection);
        builder.append(", breakStrategy=" + breakStrategy);
        builder.append(", hyphenationFrequency=" + hyphenationFrequency);
        builder.append("}");
        return builder.toString();
    }

    /**
     * Copies the four values out of a platform Params; the paint is the one the Params object
     * returns.
     */
    public TextLayoutParams(PrecomputedText.Params param) {
        this.paint = param.getTextPaint();
        this.textDirection = param.getTextDirection();
        this.breakStrategy = param.getBreakStrategy();
        this.hyphenationFrequency = param.getHyphenationFrequency();
    }
}
