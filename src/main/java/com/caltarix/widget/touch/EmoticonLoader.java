/*
 * Replaces emoticon names found in a SpannableStringBuilder with inline images, adds coloured
 * clickable ranges that open other screens in some variants, and then puts the result into a
 * TextView. Each emoticon pass builds one regex from a string-array resource of names and scans
 * the chosen range. For each hit it decodes the drawable named face_ plus the name's array index
 * into an ImageSpan. Link variants wrap View.OnClickListener instances in ClickableSpan subclasses
 * and install LinkMovementMethod so taps reach them. The spannable is changed in place, so the
 * caller's builder keeps every span added here.
 */
package com.caltarix.widget.touch;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.caltarix.activity.ArticlesActivity;
import com.caltarix.activity.TopicArticleActivity;
import com.caltarix.activity.UserZoneActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonLoader {
    /**
     * 利用正则对内容中标识的表情转换
     */
    public static void loadEmoticon(Context context, TextView textView, SpannableStringBuilder spannable, int start,
                                    int end, int linkColor, int stringArrayResId, boolean isLink) {
        // start and end are offsets into spannable; an end past its length is not checked here and
        // surfaces as an IndexOutOfBoundsException from subSequence.
        if (spannable == null || start < 0 || start > end || textView == null) {
            throw new IllegalArgumentException("loadEmoticon Arguments error!");
        }
        Resources res = context.getResources();
        // The array index of each name selects its drawable, so the names array and the face_N
        // drawables must stay in the same order.
        String[] emoticonNames = res.getStringArray(stringArrayResId);
        // 利用正则表达式来匹配emoticon
        String inputValue = spannable.subSequence(start, end).toString();
        // The pattern is rebuilt on every call, and alternatives are tried in array order, so when
        // one name is a prefix of another, the earlier entry wins.
        Pattern pattern = buildEmoticonPattern(emoticonNames);

        // Match offsets are relative to start, so start is added to them before setSpan uses
        // them on the whole spannable.
        Matcher matcher = pattern.matcher(inputValue);
        while (matcher.find()) {
            // A linear search finds the matched text among the names; if a name appears twice, the
            // lowest index decides the image.
            for (int x = 0; x < emoticonNames.length; x++) {
                String faceName = emoticonNames[x];
                String matchedStr = matcher.group();

                if (matchedStr.equals(faceName)) {
                    // For example, a match equal to element 3 of the array loads the drawable
                    // face_3.
                    int faceImgId = res.getIdentifier("face_" + x, "drawable", context.getPackageName());
                    Bitmap bitmap = BitmapFactory.decodeResource(res, faceImgId);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Asking for the bitmap's own width and height keeps the emoticon at its
                    // decoded size.
                    Bitmap emoticonBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
                    //创建表情Span
                    ImageSpan imageSpan = new ImageSpan(context, emoticonBitmap);
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match
                    // outside the image span.
                    spannable.setSpan(imageSpan, start + matcher.start(), start + matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
        // BufferType.SPANNABLE keeps the spans attached to the text the TextView shows.
        textView.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * As loadEmoticon, with [highlightStart, highlightEnd) coloured in linkColor, such as the
     * sender's name before a chat message. A colour of 0 leaves the text's own colour.
     */
    public static void loadEmoticonWithHighlight(Context context, TextView textView, SpannableStringBuilder spannable, int start,
                                                 int end, int linkColor, int stringArrayResId, boolean isLink, int highlightStart, int highlightEnd) {
        // Highlight offsets are absolute positions in spannable, not relative to start; an empty
        // or reversed range adds no colour, and the emoticon pass afterwards leaves this span in
        // place.
        if (linkColor != 0 && highlightEnd > highlightStart) {
            spannable.setSpan(new ForegroundColorSpan(linkColor), highlightStart, highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        loadEmoticon(context, textView, spannable, start, end, linkColor, stringArrayResId, isLink);
    }

    /**
     * Runs the same emoticon pass as loadEmoticon, then adds two link ranges when linkLength is
     * zero or more: the last six characters of the text, and [contentLength, contentLength +
     * linkLength).
     */
    public static void loadEmoticonWithUserLink(final Context context, TextView textView, SpannableStringBuilder spannable, int start,
                                                int end, int linkColor, int stringArrayResId, boolean isLink, int contentLength, int linkLength, final String classId,
                                                final String topicId, final String className) {
        if (spannable == null || start < 0 || start > end || textView == null) {
            throw new IllegalArgumentException("loadEmoticon Arguments error!");
        }
        Resources res = context.getResources();
        String[] emoticonNames = res.getStringArray(stringArrayResId);
        // 利用正则表达式来匹配emoticon
        String inputValue = spannable.subSequence(start, end).toString();
        Pattern pattern = buildEmoticonPattern(emoticonNames);

        Matcher matcher = pattern.matcher(inputValue);
        while (matcher.find()) {
            for (int x = 0; x < emoticonNames.length; x++) {
                String faceName = emoticonNames[x];
                String matchedStr = matcher.group();

                if (matchedStr.equals(faceName)) {
                    int faceImgId = res.getIdentifier("face_" + x, "drawable", context.getPackageName());
                    Bitmap bitmap = BitmapFactory.decodeResource(res, faceImgId);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    Bitmap emoticonBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);

                    //创建表情Span
                    ImageSpan imageSpan = new ImageSpan(context, emoticonBitmap);
                    spannable.setSpan(imageSpan, start + matcher.start(), start + matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
        if (linkLength >= 0) {
            // 设置点击事件
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Neither listener adds FLAG_ACTIVITY_NEW_TASK, so the context passed in
                    // should be an Activity for startActivity to succeed.
                    Intent intent = new Intent(context, ArticlesActivity.class);
                    intent.putExtra("class_id", classId);
                    context.startActivity(intent);
                }
            };
            final View.OnClickListener listener2 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, TopicArticleActivity.class);
                    intent.putExtra("class_id", topicId);
                    intent.putExtra("class_name", className);
                    context.startActivity(intent);
                }
            };
            // The trailing six characters get the fixed colour 0xFF4990E2 and open
            // ArticlesActivity with classId; spannable must hold at least six characters for this
            // range to be valid.
            spannable.setSpan(new ForegroundColorSpan(0xFF4990E2), spannable.length() - 6, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new LinkClickableSpan(listener), spannable.length() - 6, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The content range uses the caller's linkColor and opens TopicArticleActivity with
            // topicId and className; for example, contentLength 4 and linkLength 3 cover
            // characters 4 to 6.
            spannable.setSpan(new ForegroundColorSpan(linkColor), contentLength, contentLength + linkLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ListenerClickableSpan(listener2), contentLength, contentLength + linkLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        textView.setText(spannable, TextView.BufferType.SPANNABLE);
        // A transparent highlight hides the background that LinkMovementMethod paints over a
        // pressed span.
        textView.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // getLineCount reports 0 until the TextView has been laid out.
        Log.e("=====line=2=====", "=====line==回帖======" + textView.getLineCount());
    }

    /**
     * Same emoticon pass as loadEmoticonWithUserLink, but with a single link range, which is added
     * only when linkLength is positive; type chooses the screen it opens.
     */
    public static void loadEmoticonWithArticleLinks(final Context context, TextView textView, SpannableStringBuilder spannable, int start,
                                                    int end, int linkColor, int stringArrayResId, boolean isLink, int contentLength, int linkLength, final int classId, final int type, final String className) {
        if (spannable == null || start < 0 || start > end || textView == null) {
            throw new IllegalArgumentException("loadEmoticon Arguments error!");
        }
        Resources res = context.getResources();
        String[] emoticonNames = res.getStringArray(stringArrayResId);
        // 利用正则表达式来匹配emoticon
        String inputValue = spannable.subSequence(start, end).toString();
        Pattern pattern = buildEmoticonPattern(emoticonNames);

        Matcher matcher = pattern.matcher(inputValue);
        while (matcher.find()) {
            for (int x = 0; x < emoticonNames.length; x++) {
                String faceName = emoticonNames[x];
                String matchedStr = matcher.group();

                if (matchedStr.equals(faceName)) {
                    int faceImgId = res.getIdentifier("face_" + x, "drawable", context.getPackageName());
                    Bitmap bitmap = BitmapFactory.decodeResource(res, faceImgId);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    Bitmap emoticonBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
                    //创建表情Span
                    ImageSpan imageSpan = new ImageSpan(context, emoticonBitmap);
                    spannable.setSpan(imageSpan, start + matcher.start(), start + matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
        if (linkLength > 0) {
            // 设置点击事件
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // type 0 opens TopicArticleActivity with classId and className, and type 1
                    // opens UserZoneActivity with classId; in both cases classId is sent as a
                    // String.
                    if (type == 0) {
                        intent = new Intent(context, TopicArticleActivity.class);
                        intent.putExtra("class_id", String.valueOf(classId));
                        intent.putExtra("class_name", className);
                    } else if (type == 1) {
                        intent = new Intent(context, UserZoneActivity.class);
                        intent.putExtra("class_id", String.valueOf(classId));
                    }
                    context.startActivity(intent);
                }
            };
            spannable.setSpan(new ForegroundColorSpan(linkColor), contentLength, contentLength + linkLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colour and click share one range, so the tappable area matches the coloured text.
            spannable.setSpan(new LinkClickableSpan(listener), contentLength, contentLength + linkLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannable, TextView.BufferType.SPANNABLE);
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        Log.e("=====line=2=====", "=====line==回帖======" + textView.getLineCount());
    }

    /**
     * Marks characters 0 to contentLength as a link in colour 0xFF4990E2 that opens
     * UserZoneActivity for userId, then runs the emoticon pass over [start, end).
     */
    public static void loadEmoticonWithTopicLink(final Context context, TextView textView, SpannableStringBuilder spannable, int start,
                                                 int end, int linkColor, int stringArrayResId, boolean isLink, int contentLength, final int userId) {
        if (spannable == null || start < 0 || start > end || textView == null) {
            throw new IllegalArgumentException("loadEmoticon Arguments error!");
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserZoneActivity.class);
                intent.putExtra("class_id", String.valueOf(userId));
                context.startActivity(intent);
            }
        };
        // The link range always starts at 0, whatever start is; with contentLength 5 it covers the
        // first five characters.
        spannable.setSpan(new ForegroundColorSpan(0xFF4990E2), 0, contentLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new LinkClickableSpan(listener), 0, contentLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Resources res = context.getResources();
        String[] emoticonNames = res.getStringArray(stringArrayResId);
        // 利用正则表达式来匹配emoticon
        String inputValue = spannable.subSequence(start, end).toString();
        Pattern pattern = buildEmoticonPattern(emoticonNames);

        Matcher matcher = pattern.matcher(inputValue);
        while (matcher.find()) {
            for (int x = 0; x < emoticonNames.length; x++) {
                String faceName = emoticonNames[x];
                String matchedStr = matcher.group();

                if (matchedStr.equals(faceName)) {
                    int faceImgId = res.getIdentifier("face_" + x, "drawable", context.getPackageName());
                    Bitmap bitmap = BitmapFactory.decodeResource(res, faceImgId);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    Bitmap emoticonBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);

                    //创建表情Span
                    ImageSpan imageSpan = new ImageSpan(context, emoticonBitmap);
                    spannable.setSpan(imageSpan, start + matcher.start(), start + matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * Passes the span's click to the wrapped listener; ClickableSpan's onClick(View) and
     * View.OnClickListener's onClick share one signature, so this one method serves both.
     */
    static class LinkClickableSpan extends ClickableSpan implements View.OnClickListener {   //匿名内部类不能实现多接口
        private final View.OnClickListener listener;

        public LinkClickableSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v);

        }

        /**
         * Left empty so that ClickableSpan's default link colour and underline are not applied;
         * the colour comes from the separate ForegroundColorSpan.
         */
        @Override
        public void updateDrawState(TextPaint ds) {

        }
    }


    /**
     * Behaves exactly like LinkClickableSpan; only loadEmoticonWithUserLink uses it, for its
     * content range.
     */
    static class ListenerClickableSpan extends ClickableSpan implements View.OnClickListener {   //匿名内部类不能实现多接口
        private final View.OnClickListener listener;

        public ListenerClickableSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v);

        }

        @Override
        public void updateDrawState(TextPaint ds) {

        }
    }

    /**
     * 建立用来识别表情的正则表达式
     *
     * @param emoticonNames 代表表情的字符串数组
     */
    private static Pattern buildEmoticonPattern(String[] emoticonNames) {
        // Builds (name1|name2|...|nameN) with each name quoted, so characters such as [ or * in
        // names match literally; the capacity given is only a starting size.
        StringBuilder patternString = new StringBuilder(emoticonNames.length * 3);

        patternString.append('(');
        for (String s : emoticonNames) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        // Replacing the final | with ) closes the group; with an empty array the builder holds
        // only (, which becomes ), and Pattern.compile throws PatternSyntaxException.
        patternString.replace(patternString.length() - 1, patternString.length(), ")");

        return Pattern.compile(patternString.toString());
    }
}
