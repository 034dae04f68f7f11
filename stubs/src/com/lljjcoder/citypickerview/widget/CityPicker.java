/*
 * Stand-in for the city picker (com.lljjcoder.citypickerview.widget.CityPicker), which no registry here
 * serves: a dialog of province, city and district wheels over cities.txt beside it, starting on the given
 * defaults; confirm hands the chosen names to the listener.
 */
package com.lljjcoder.citypickerview.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CityPicker {
    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);
    }

    /** province → city → districts, in the data file's order. */
    private static final Map<String, Map<String, String[]>> DATA = load();

    private final AlertDialog dialog;
    private final NumberPicker provinces, cities, districts;
    private OnCityItemClickListener listener;

    private CityPicker(Builder b) {
        LinearLayout wheels = new LinearLayout(b.context);
        provinces = wheel(b.context, wheels, b.provinceCyclic);
        cities = wheel(b.context, wheels, b.cityCyclic);
        districts = wheel(b.context, wheels, b.districtCyclic);
        if (b.onlyShowProvinceAndCity) {
            wheels.removeView(districts);
        }
        String[] provinceNames = DATA.keySet().toArray(new String[0]);
        provinces.setDisplayedValues(provinceNames);
        provinces.setMaxValue(provinceNames.length - 1);
        provinces.setValue(Math.max(0, indexOf(provinceNames, b.province)));
        fillCities(b.city, b.district);
        provinces.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                fillCities(null, null);
            }
        });
        cities.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                fillDistricts(null);
            }
        });
        dialog = new AlertDialog.Builder(b.context)
                .setTitle(b.title)
                .setView(wheels)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onSelected(current(provinces), current(cities), current(districts));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    private void fillCities(String city, String district) {
        String[] names = DATA.get(current(provinces)).keySet().toArray(new String[0]);
        setValues(cities, names, city);
        fillDistricts(district);
    }

    private void fillDistricts(String district) {
        setValues(districts, DATA.get(current(provinces)).get(current(cities)), district);
    }

    private static void setValues(NumberPicker picker, String[] values, String selected) {
        picker.setDisplayedValues(null);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(Math.max(0, indexOf(values, selected)));
    }

    private static String current(NumberPicker picker) {
        return picker.getDisplayedValues()[picker.getValue()];
    }

    private static NumberPicker wheel(Context context, LinearLayout parent, boolean cyclic) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setWrapSelectorWheel(cyclic);
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static Map<String, Map<String, String[]>> load() {
        Map<String, Map<String, String[]>> data = new LinkedHashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                CityPicker.class.getResourceAsStream("cities.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("#") || line.isEmpty()) {
                    continue;
                }
                String[] parts = line.split("\\|");
                Map<String, String[]> cities = new LinkedHashMap<>();
                for (int i = 1; i < parts.length; i++) {
                    String[] city = parts[i].split(":");
                    cities.put(city[0], city[1].split(","));
                }
                data.put(parts[0], cities);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }

    public static class Builder {
        private final Context context;
        private String title = "", province, city, district;
        private boolean onlyShowProvinceAndCity, provinceCyclic, cityCyclic, districtCyclic;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The size is ignored in this stub, unlike the library, which uses it for the wheels'
         * text.
         */
        public Builder textSize(int size) {
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * Ignored in this stub, as are the confirm and cancel text colours below, unlike the
         * library, which colours its title bar and buttons with them.
         */
        public Builder titleBackgroundColor(String color) {
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            this.onlyShowProvinceAndCity = only;
            return this;
        }

        public Builder confirTextColor(String color) {
            return this;
        }

        public Builder cancelTextColor(String color) {
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        /**
         * Ignored in this stub, unlike the library, which colours the wheel text with it.
         */
        public Builder textColor(int color) {
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        /**
         * Ignored in this stub, as is the item padding below, unlike the library, which lays out
         * its wheels with them.
         */
        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder itemPadding(int padding) {
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
