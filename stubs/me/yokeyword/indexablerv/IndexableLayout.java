/*
 * Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv): a RecyclerView whose rows are the adapter's
 * entities sorted by the pinyin (pinyin4j) of getFieldIndexBy(), each letter group under a title row ("#" for
 * entries not starting with a letter, listed last), plus a letter bar on the right that scrolls to a group.
 */
package me.yokeyword.indexablerv;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IndexableLayout extends FrameLayout {
    private final RecyclerView recycler;
    private final LinearLayout indexBar;
    /** A String is a title row, anything else a content row. */
    private final List<Object> rows = new ArrayList<>();
    private IndexableAdapter<?> adapter;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recycler = new RecyclerView(context);
        addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        addView(indexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recycler.setLayoutManager(layoutManager);
    }

    public void setIndexBarVisibility(boolean visible) {
        indexBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public <T extends IndexableEntity> void setAdapter(final IndexableAdapter<T> a) {
        adapter = a;
        a.layout = this;
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return rows.get(position) instanceof String ? 0 : 1;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return viewType == 0 ? a.onCreateTitleViewHolder(parent) : a.onCreateContentViewHolder(parent);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Object row = rows.get(position);
                if (row instanceof String) a.onBindTitleViewHolder(holder, (String) row);
                else a.onBindContentViewHolder(holder, (T) row);
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
        rebuild();
    }

    void rebuild() {
        rows.clear();
        indexBar.removeAllViews();
        if (adapter != null && adapter.datas != null) {
            final Map<IndexableEntity, String> keys = new IdentityHashMap<>();
            List<IndexableEntity> sorted = new ArrayList<>(adapter.datas);
            for (IndexableEntity e : sorted) {
                String pinyin = pinyin(e.getFieldIndexBy());
                e.setFieldPinyinIndexBy(pinyin);
                keys.put(e, (index(pinyin).equals("#") ? "{" : "") + pinyin);
            }
            Collections.sort(sorted, (x, y) -> keys.get(x).compareTo(keys.get(y)));
            String last = null;
            for (IndexableEntity e : sorted) {
                String index = index(keys.get(e));
                if (!index.equals(last)) {
                    addIndex(index, rows.size());
                    rows.add(index);
                    last = index;
                }
                rows.add(e);
            }
        }
        if (recycler.getAdapter() != null) recycler.getAdapter().notifyDataSetChanged();
    }

    /**
     * Each letter here only scrolls its group into view when tapped and shows no overlay, while
     * the library's index bar follows a finger dragged along it and can show the touched letter as
     * an overlay.
     */
    private void addIndex(String index, final int position) {
        TextView letter = new TextView(getContext());
        letter.setText(index);
        letter.setPadding(8, 2, 8, 2);
        letter.setOnClickListener(v -> {
            if (recycler.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) recycler.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            } else {
                recycler.scrollToPosition(position);
            }
        });
        indexBar.addView(letter);
    }

    private static String index(String pinyin) {
        char c = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    private static String pinyin(String text) {
        if (text == null) return "";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder out = new StringBuilder();
        for (char c : text.trim().toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception ignored) {
                // not a Chinese character: kept as it is
            }
            out.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c).toUpperCase(Locale.ROOT));
        }
        return out.toString();
    }
}
