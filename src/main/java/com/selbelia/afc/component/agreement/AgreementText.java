/*
 * Makes chosen parts of a text clickable in a TextView. A Builder keeps one styled text: click
 * builds it, giving each listed part a colored, underline-free ClickableSpan that reports the
 * part's index, and clickInto puts that text into a TextView and turns on link clicks. Calling
 * click again replaces the text built before, so click has to come before clickInto.
 */
package com.selbelia.afc.component.agreement;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 文字中可点击的部分（如协议名称）：整段文字放进 TextView，列出的每段文字着色并可点击，
 * 点击时回调它在列表中的序号。
 */
public class AgreementText {

    public interface OnClickListener {
        void onClick(int position);
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Stays empty until click is called, so clickInto before click shows an empty text.
         */
        private CharSequence mText = "";

        /**
         * 整段文字 text 中，每个 clickableParts（为空的跳过）第一次出现处着 color 色，点击回调其序号。
         */
        public Builder click(String text, final int color, final OnClickListener listener, String... clickableParts) {
            // A null text becomes empty, so every part is then simply not found.
            SpannableString spannable = new SpannableString(text == null ? "" : text);
            if (clickableParts != null) {
                // The reported position is the index in the argument list, skipped parts included:
                // with parts ("", "Privacy"), a click on Privacy reports 1.
                for (int i = 0; i < clickableParts.length; i++) {
                    String part = clickableParts[i];
                    if (TextUtils.isEmpty(part)) {
                        continue;
                    }
                    // Only the first occurrence is styled; a part listed twice gets two spans over
                    // that same first place.
                    int start = spannable.toString().indexOf(part);
                    // A part not found in the text is skipped without any error.
                    if (start < 0) {
                        continue;
                    }
                    final int position = i;
                    spannable.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (listener != null) {
                                listener.onClick(position);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(color);
                            ds.setUnderlineText(false);
                        }
                    }, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            mText = spannable;
            return this;
        }

        public void clickInto(TextView textView) {
            textView.setText(mText);
            // Without LinkMovementMethod the TextView does not pass touches to ClickableSpan, so
            // nothing would be clickable.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight stops a colored background from flashing over the part when
            // it is pressed.
            textView.setHighlightColor(Color.TRANSPARENT);
        }
    }
}
