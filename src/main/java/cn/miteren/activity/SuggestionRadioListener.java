package cn.miteren.activity;

import android.widget.RadioGroup;

import cn.miteren.hdyzhuntiku.R;

class SuggestionRadioListener implements RadioGroup.OnCheckedChangeListener {
	final Activity_Suggestion activity;

	SuggestionRadioListener(Activity_Suggestion activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Each button sends the type of the label SuggestionHandler gave it, radio1 index 0 to
		// radio4 index 3, so classTypes needs at least four entries.
		switch (checkedId) {
			case R.id.suggestion_radio1:
				activity.selectedType = Integer
						.parseInt(activity.classTypes[0]);
				break;
			case R.id.suggestion_radio2:
				activity.selectedType = Integer
						.parseInt(activity.classTypes[1]);
				break;
			case R.id.suggestion_radio3:
				activity.selectedType = Integer
						.parseInt(activity.classTypes[2]);
				break;
			case R.id.suggestion_radio4:
				activity.selectedType = Integer
						.parseInt(activity.classTypes[3]);
				break;
		}
	}
}
