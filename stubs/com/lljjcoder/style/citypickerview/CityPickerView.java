/*
 * Stand-in for the city picker library com.lljjcoder (citypickerview), which no registry serves
 * here. Instead of wheels, a dialog lists the provinces of cities.json (beside this file, read from
 * the class path), then the chosen province's cities; a tap on a city reports province and city.
 */
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CityPickerView {

    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private Context context;
    private final List<String> provinces = new ArrayList<>();
    private final List<List<String>> cities = new ArrayList<>();

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** Reads the data; the dialogs show on this context. */
    public void init(Context context) {
        this.context = context;
        provinces.clear();
        cities.clear();
        try (Reader r = new InputStreamReader(CityPickerView.class.getResourceAsStream("cities.json"), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(r).getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                // The showGAT choice is applied here, once, at init, so a config given by
                // setConfig after init can't change which provinces are listed; the library
                // applies the config when the picker is shown, so there a later setConfig still
                // decides this.
                if (p.has("gat") && p.get("gat").getAsBoolean() && !config.showGAT) {
                    continue;
                }
                List<String> names = new ArrayList<>();
                for (JsonElement c : p.getAsJsonArray("cities")) {
                    names.add(c.getAsString());
                }
                provinces.add(p.get("name").getAsString());
                cities.add(names);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cities.json can't be read", e);
        }
    }

    public void showCityPicker() {
        String[] items = provinces.toArray(new String[0]);
        show(title(config.title), items, provinces.indexOf(config.defaultProvince), (dialog, which) -> {
            dialog.dismiss();
            showCities(which);
        });
    }

    private void showCities(int province) {
        List<String> names = cities.get(province);
        show(title(provinces.get(province)), names.toArray(new String[0]), names.indexOf(config.defaultCity), (dialog, which) -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onSelected(new ProvinceBean(provinces.get(province)), new CityBean(names.get(which)), null);
            }
        });
    }

    private void show(CharSequence title, String[] items, int checked,
                      android.content.DialogInterface.OnClickListener onPick) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, checked, onPick)
                .setNegativeButton("取消", (d, w) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(d -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .create();
        dialog.show();
        Button cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (cancel != null) {
            cancel.setTextColor(color(config.cancelTextColor));
        }
    }

    private CharSequence title(String text) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color(config.titleTextColor)), 0, s.length(), 0);
        return s;
    }

    private static int color(String hex) {
        try {
            return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }
}
