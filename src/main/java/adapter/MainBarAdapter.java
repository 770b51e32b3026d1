/*
 * Renders the bottom bar as a RecyclerView list and routes every tap to one listener. The
 * selection is kept as a type number and compared with each entry's string type on every bind.
 * setSelectedType and setRedDot therefore just store their value and rebind all rows. With no
 * listener set, taps do nothing.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bkw_builderstw.R;

import com.prisavan.bean.MainBarList;

import java.util.List;

/**
 * The main screen's bottom bar: one entry per MainBarList, the selected type highlighted, a red dot on the class
 * entry (type 2). Tapping another entry reports onItemClick, tapping the selected one onScrollToTop.
 */
public class MainBarAdapter extends RecyclerView.Adapter<MainBarAdapter.Holder> {
    private final Context context;
    private final List<MainBarList> items;
    /**
     * Compared as text with MainBarList.getType, so 3 selects the entry whose type is "3".
     */
    private int selectedType;
    private boolean redDot;
    private OnMainBarClickListener listener;

    public interface OnMainBarClickListener {
        void onItemClick(View view, int position);

        void onScrollToTop(View view);
    }

    /**
     * showtag becomes the first selected type. The list is held rather than copied, so later
     * changes to it show after a notify.
     */
    public MainBarAdapter(int showtag, Context context, List<MainBarList> items, int templateId, boolean isARich, boolean isTag) {
        this.selectedType = showtag;
        this.context = context;
        this.items = items;
    }

    public void setOnMainBarClickListener(OnMainBarClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedType(int type) {
        selectedType = type;
        notifyDataSetChanged();
    }

    public void setRedDot(boolean redDot) {
        this.redDot = redDot;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_main_bar, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MainBarList item = items.get(position);
        boolean selected = String.valueOf(selectedType).equals(item.getType());
        // An icon id of 0 means none, so the placeholder fills in.
        holder.icon.setImageResource(item.getIconRes() != 0 ? item.getIconRes() : R.drawable.main_bar_placeholder);
        holder.icon.setSelected(selected);
        holder.title.setText(item.getTitle());
        holder.title.setSelected(selected);
        // The dot shows only when switched on, and only on the entry whose type is "2".
        holder.redDot.setVisibility(redDot && "2".equals(item.getType()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) return;
            // The position is read at tap time rather than captured at bind, so a row that has
            // moved since binding still reports its current entry. Tapping the selected entry asks
            // for a scroll to the top instead of a switch.
            if (String.valueOf(selectedType).equals(items.get(holder.getAdapterPosition()).getType())) {
                listener.onScrollToTop(v);
            } else {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final View redDot;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.bar_icon);
            title = view.findViewById(R.id.bar_title);
            redDot = view.findViewById(R.id.bar_red_dot);
        }
    }
}
