/*
 * Shows one list of read-aloud options for a SpeechSynthesizer and highlights the option matching
 * the synthesizer's current parameter. type chooses the parameter key in KEYS and is also passed
 * back to the listener. A tap is therefore reported as position plus type, and the listener
 * applies the choice. setData replaces options, synthesizer and type together and does not notify.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.interf.OnLiveRecyclerViewItemClickListener;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechSynthesizer;

/**
 * The choices of one read-aloud setting: type 0 voice, 1 speed, 2 volume. Each option is
 * {label, value}; a row with a label alone (取消) sets nothing. The option the synthesizer uses now
 * is shown in the theme colour. A tap reaches the listener with the row's position.
 */
public class SpeakerAdapter extends RecyclerView.Adapter<SpeakerAdapter.SpeakerHolder> {
    /**
     * Indexed by type: 0 voice name, 1 speed, 2 volume. type must be 0, 1 or 2 whenever a bound
     * row carries a value.
     */
    private static final String[] KEYS = {SpeechConstant.VOICE_NAME, SpeechConstant.SPEED, SpeechConstant.VOLUME};

    private final Context context;
    private String[][] options = new String[0][];
    private SpeechSynthesizer synthesizer;
    private int type;
    private OnLiveRecyclerViewItemClickListener listener;

    public SpeakerAdapter(Context context) {
        this.context = context;
    }

    public void setData(String[][] options, SpeechSynthesizer synthesizer, int type) {
        this.options = options;
        this.synthesizer = synthesizer;
        this.type = type;
    }

    public void setOnItemClickListener(OnLiveRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SpeakerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SpeakerHolder(LayoutInflater.from(context).inflate(R.layout.item_popup_self_read, parent, false));
    }

    @Override
    public void onBindViewHolder(SpeakerHolder holder, final int position) {
        String[] option = options[position];
        holder.nameText.setText(option[0]);
        // A row is current only if it has a value equal to the synthesizer's string for
        // KEYS[type]. For example, an option {label, "50"} is highlighted when getParameter(SPEED)
        // returns "50". A label-only row is never highlighted, and neither is any row when there
        // is no synthesizer.
        boolean current = option.length > 1 && synthesizer != null
                && option[1].equals(synthesizer.getParameter(KEYS[type]));
        holder.nameText.setTextColor(context.getResources().getColor(current ? R.color.colorAccount : R.color.day_text));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is captured at bind time, and type is passed as the third argument
                    // so one listener can serve all three settings.
                    listener.onLiveItemClick(v, position, type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.length;
    }

    static class SpeakerHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        SpeakerHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.item_self_read_name);
        }
    }
}
