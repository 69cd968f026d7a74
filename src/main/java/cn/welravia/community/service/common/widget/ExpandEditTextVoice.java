/*
 * Multi-line input row with a label and a voice button. Tapping the button starts Android speech
 * recognition and appends the top result to the text. Label text and hint may be plain strings or
 * string resources. The recognizer is created lazily on first use and kept until voiceDestroy
 * releases it. After release, the next tap creates a new one.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.dialog.TipsToast;

/**
 * 带语音录入的多行文本：标签、录入框与语音按钮，听写结果追加到录入框。
 */
public class ExpandEditTextVoice extends LinearLayout {

	private Context mContext;

	private ExpandRequiredText labelView;

	private EditText editText;

	private ImageView voiceView;

	/** 语音识别 */
	private SpeechRecognizer recognizer;

	public ExpandEditTextVoice(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LinearLayout convertView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.expand_edit_text_voice, this);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
		labelView = (ExpandRequiredText) convertView.findViewById(R.id.labelView);
		editText = (EditText) convertView.findViewById(R.id.editTextView);
		voiceView = (ImageView) convertView.findViewById(R.id.voice);

		labelView.setLabelRequired(ta.getBoolean(R.styleable.ExpendAttr_labelRequired, false));
		// A resource reference is resolved with getString. Otherwise the raw attribute string is
		// used, and a blank result falls back to labelText.
		int textLabelRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
		String textLabel = textLabelRes != 0 ? context.getString(textLabelRes) : attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		labelView.setText(textLabel != null && textLabel.trim().length() > 0 ? textLabel : ta
				.getString(R.styleable.ExpendAttr_labelText));
		int hintRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);
		editText.setHint(hintRes != 0 ? context.getString(hintRes) : attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "hint"));
		// Defaults to 0, meaning no minimum lines are set.
		int lines = ta.getInt(R.styleable.ExpendAttr_textLines, 0);
		if (lines > 0) {
			editText.setMinLines(lines);
		}
		// The voice button shows unless showVoice is explicitly false.
		voiceView.setVisibility(ta.getBoolean(R.styleable.ExpendAttr_showVoice, true) ? View.VISIBLE : View.GONE);
		ta.recycle();

		voiceView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startVoice();
			}
		});
	}

	/**
	 * 开始听写
	 */
	private void startVoice() {
		// Checked on every tap, because availability depends on the device's recognition service.
		if (!SpeechRecognizer.isRecognitionAvailable(mContext)) {
			TipsToast.makeWarningTips(mContext, "语音识别不可用");
			return;
		}
		// Reusing one recognizer means the listener is attached only once.
		if (recognizer == null) {
			recognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
			recognizer.setRecognitionListener(new RecognitionListener() {

				@Override
				public void onResults(Bundle results) {
					ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
					if (texts != null && texts.size() > 0) {
						// Only the first, highest-ranked result is used. It is appended after the
						// current text with no separator.
						editText.append(texts.get(0));
					}
				}

				@Override
				public void onError(int error) {
					// Every recognition error shows the same message, whatever the error code.
					TipsToast.makeWarningTips(mContext, "未识别到语音");
				}

				@Override
				public void onReadyForSpeech(Bundle params) {
				}

				@Override
				public void onBeginningOfSpeech() {
				}

				@Override
				public void onRmsChanged(float rmsdB) {
				}

				@Override
				public void onBufferReceived(byte[] buffer) {
				}

				@Override
				public void onEndOfSpeech() {
				}

				@Override
				public void onPartialResults(Bundle partialResults) {
				}

				@Override
				public void onEvent(int eventType, Bundle params) {
				}
			});
		}
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// Requests Mandarin recognition in free-form mode, which suits dictation rather than short
		// commands.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
		recognizer.startListening(intent);
	}

	public String getValue() {
		return editText.getText().toString();
	}

	/**
	 * 设置标签
	 */
	public void setText(String text) {
		labelView.setText(text);
	}

	public void setTextHint(String hint) {
		editText.setHint(hint);
	}

	/**
	 * 释放语音识别
	 */
	public void voiceDestroy() {
		// Safe to call repeatedly. The null check and reset make the second call do nothing.
		if (recognizer != null) {
			recognizer.destroy();
			recognizer = null;
		}
	}

}
