/*
 * Renders a question's options, lettered by position. An option is marked when its Name appears
 * among the comma-separated names in chosen. setChosen replaces that string and redraws the rows.
 */
package cn.miteren.adapter;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.miteren.bean.Options;
import cn.miteren.hdyzhuntiku.R;
import cn.miteren.view.CheckLinearLayout;

import java.util.List;

/**
 * The options of a question, lettered A, B, C...; the chosen ones (names, comma separated) are
 * marked.
 */
public class ChoiceAdapter extends BaseAdapter {
    private final List<Options> options;
    private String chosen = "";

    public ChoiceAdapter(List<Options> options) {
        this.options = options;
    }

    public void setChosen(String chosen) {
        // A null value counts as nothing chosen.
        this.chosen = chosen == null ? "" : chosen;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null options list yields no rows.
        return options == null ? 0 : options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_choice, null);
        }
        Options option = options.get(position);
        // Wrapping both sides in commas matches whole names only. With chosen "A,C", the option
        // "C" matches because ",A,C," contains ",C,", while the option "AB" would not match.
        boolean on = ("," + chosen + ",").contains("," + option.Name + ",");
        ((CheckLinearLayout) convertView.findViewById(R.id.cll)).setChecked(on);
        TextView letter = (TextView) convertView.findViewById(R.id.choice_problem);
        // 65 is the character code of 'A', so position 2 gives 'C'.
        letter.setText("" + (char) (position + 65));
        letter.setBackgroundResource(on ? R.drawable.check_select_bg : R.drawable.choice_test_mul_bg);
        letter.setTextColor(Color.parseColor(on ? "#ffffff" : "#262626"));
        ((TextView) convertView.findViewById(R.id.choice_content)).setText(Html.fromHtml("" + option.Content));
        return convertView;
    }
}
