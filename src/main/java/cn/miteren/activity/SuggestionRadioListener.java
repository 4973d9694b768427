package cn.miteren.activity;

import android.widget.RadioGroup;

import cn.miteren.hdyzhuntiku.R;

class SuggestionRadioListener implements RadioGroup.OnCheckedChangeListener {
	final Activity_Suggestion activity;

	SuggestionRadioListener(Activity_Suggestion activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		// Buttons map to classTypes in reverse order, radio1 to index 3 and radio4 to index 0, so
		// classTypes needs at least four entries.
		switch (i) {
			case R.id.suggestion_radio1:
				activity.selectedType = Integer
						.parseInt(activity.classTypes[3]);
				break;
			case R.id.suggestion_radio2:
				activity.selectedType = Integer
						.parseInt(activity.classTypes[2]);
				break;
			case R.id.suggestion_radio3:
				activity.selectedType = Integer
						.parseInt(activity.classTypes[1]);
				break;
			case R.id.suggestion_radio4:
				activity.selectedType = Integer
						.parseInt(activity.classTypes[0]);
				break;
		}
	}
}
