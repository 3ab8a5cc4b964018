/*
 * Edits a color-temperature light's scene action with three controls: a round brightness dial with
 * an on/off switch, a kelvin slider and a row of preset kelvin chips. User gestures write "power",
 * "light" and "kelvin" entries through addAct and removeAct, and updateView reads them back with
 * getState to restore the widgets. The dial's on/off state gates the other two controls. Turning
 * it off clears the chip selection and drops light and kelvin, and chip taps are ignored while it
 * is off. The slider range, the presets and the gradient come from device info parsed in initView,
 * which must run before updateView or setKelvinItem.
 */
package com.veltaren.phone.ui.shotview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.veltaren.phone.R;
import com.veltaren.phone.bean.ColorTemperatureInfoBean;
import com.veltaren.phone.ui.adapter.ColorTemperatureAdapter;
import com.veltaren.phone.ui.uiutil.DeviceType;
import com.veltaren.phone.utils.DeviceInfoParseUtil;
import com.veltaren.phone.widget.ColorTemperatureSeekBar;
import com.veltaren.phone.widget.RoundSeekBar;

public class ColorTemperatureLightShotView extends BaseDeviceActView {

    private RoundSeekBar roundSeekBar;
    private ColorTemperatureSeekBar colorTemperatureSeekBar;
    private RecyclerView colorTemperatureRecyclerView;


    public ColorTemperatureLightShotView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.color_temperature_shot_view;
    }

    /**
     * Parsed device info for this light type, which supplies the slider range and the presets.
     * setKelvinItem reads it again to match a kelvin to a preset.
     */
    private ColorTemperatureInfoBean mColorTemperatureInfo;

    @Override
    public void initView() {
        roundSeekBar = findViewById(R.id.round_seek_bar);
        // The listener uses colorTemperatureSeekBar, which is assigned further down. This works
        // because the callbacks only fire after initView has returned.
        roundSeekBar.setOnChangeListener(new RoundSeekBar.OnChangeListener() {
            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onStopTrackingTouch(int progress) {
                // A release at 0 counts as switching off, so the action stores power 0 with no
                // light or kelvin entry instead of a light of 0.
                if (progress == 0) {
                    addAct("power", "0");
                    colorTemperatureSeekBar.setOpenState(false);
                    if (mColorTemperatureAdapter != null) {
                        mColorTemperatureAdapter.clearSelected();
                    }
                    removeAct("light");
                    removeAct("kelvin");
                } else {
                    addAct("power", "1");
                    addAct("light", String.valueOf(progress));
                    colorTemperatureSeekBar.setOpenState(true);
                    // When the light turns on, the slider's current kelvin is re-recorded only if
                    // it is positive, and the matching preset chip is selected.
                    int colorTemp = colorTemperatureSeekBar.getColorTemp();
                    if (colorTemp > 0) {
                        setKelvinItem(colorTemp);
                        addAct("kelvin", colorTemp + "");
                    }
                }
            }

            @Override
            public void onSwitch(boolean state) {
                if (state) {
                    addAct("power", "1");
                    // Switching on with the dial at 0 stores power 1 and drops any light entry
                    // instead of storing light 0.
                    if (roundSeekBar.getProgress() != 0) {
                        addAct("light", roundSeekBar.getProgress() + "");
                    } else {
                        removeAct("light");
                    }
                    colorTemperatureSeekBar.setOpenState(true);
                    int colorTemp = colorTemperatureSeekBar.getColorTemp();
                    if (colorTemp > 0) {
                        setKelvinItem(colorTemp);
                        addAct("kelvin", colorTemp + "");
                    }
                } else {
                    addAct("power", "0");
                    if (mColorTemperatureAdapter != null) {
                        mColorTemperatureAdapter.clearSelected();
                    }
                    removeAct("light");
                    removeAct("kelvin");

                }
                colorTemperatureSeekBar.setOpenState(state);
            }
        });
        colorTemperatureRecyclerView = findViewById(R.id.color_temperature_recycler_view);
        colorTemperatureSeekBar = findViewById(R.id.color_temperature_seek_bar);
        colorTemperatureSeekBar.setOnSeekBarChangeListener(new ColorTemperatureSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onValueChanged(int value) {

            }

            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void onStopTrackingTouch(int colotTmep) {
                setKelvinItem(colotTmep);
                addAct("kelvin", colotTmep + "");
            }


        });
        mColorTemperatureInfo = DeviceInfoParseUtil.parseData(getContext(), DeviceType.TCT_DL.stringType, ColorTemperatureInfoBean.class);
        colorTemperatureSeekBar.setMinMaxValue(mColorTemperatureInfo.getColourtemperature_min(), mColorTemperatureInfo.getColourtemperature_max());
        // Presets are built only from a non-empty color list. Otherwise mColorTemperatureAdapter
        // stays null, which is why the power handlers null-check it.
        if (mColorTemperatureInfo.getColorData() != null && mColorTemperatureInfo.getColorData().size() > 0) {
            mColorTemperatureAdapter = new ColorTemperatureAdapter(getContext());
            mColorTemperatureAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    // Chip taps while the dial is off are ignored, so a powered-off scene gets no
                    // kelvin.
                    if (roundSeekBar.isOpen()) {
                        mColorTemperatureAdapter.selectItem(position);
                        ColorTemperatureInfoBean.ColorDataDTO colorDataDTO = mColorTemperatureAdapter.getData().get(position);
                        colorTemperatureSeekBar.setColorTemp(colorDataDTO.getValue());
                        addAct("kelvin", colorDataDTO.getValue() + "");
                    }
                }
            });
            colorTemperatureRecyclerView.setAdapter(mColorTemperatureAdapter);
            // The span count equals the preset count, so all chips sit in a single row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mColorTemperatureInfo.getColorData().size());
            colorTemperatureRecyclerView.setLayoutManager(gridLayoutManager);
            mColorTemperatureAdapter.setData(mColorTemperatureInfo.getColorData());

            // Builds the slider gradient from the presets' hex strings in list order.
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            int[] colors = new int[mColorTemperatureInfo.getColorData().size()];
            for (int i = 0; i < mColorTemperatureInfo.getColorData().size(); i++) {
                ColorTemperatureInfoBean.ColorDataDTO colorDataDTO = mColorTemperatureInfo.getColorData().get(i);
                String color16 = colorDataDTO.getColor_16();
                colors[i] = Color.parseColor(color16);
            }
            colorTemperatureSeekBar.setGradientColors(colors);
        }
    }

    private ColorTemperatureAdapter mColorTemperatureAdapter;

    /**
     * Highlights the first preset whose value equals temp exactly and clears the highlight
     * otherwise. For example, if the second preset's value equals temp, index 1 is selected, while
     * a kelvin between two presets leaves none selected. Nothing happens when the parsed info has
     * no color list.
     */
    private void setKelvinItem(int temp) {
        if (mColorTemperatureInfo.getColorData() != null) {
            boolean existSame = false;
            for (int i = 0; i < mColorTemperatureInfo.getColorData().size(); i++) {
                ColorTemperatureInfoBean.ColorDataDTO colorDataDTO = mColorTemperatureInfo.getColorData().get(i);
                if (colorDataDTO.getValue() == temp) {
                    mColorTemperatureAdapter.selectItem(i);
                    existSame = true;
                    break;
                }
            }
            if (!existSame) {
                mColorTemperatureAdapter.clearSelected();
            }
        }
    }

    @Override
    public void updateView() {
        // An empty action map means a new scene, so power 1 is recorded before the widgets are
        // filled.
        if (mDeviceActMap.size() == 0) {
            addAct("power", "1");
        }
        roundSeekBar.setOpenState("1".equals(getState("power", "0")));
        roundSeekBar.setProgress(Integer.valueOf(getState("light", "0")));
        // A missing kelvin reads as 0, and unless some preset has value 0, setKelvinItem then
        // clears the chip selection.
        int kelvin = Integer.valueOf(getState("kelvin", "0"));
        colorTemperatureSeekBar.setOpenState(roundSeekBar.isOpen());
        colorTemperatureSeekBar.setColorTemp(kelvin);
        setKelvinItem(kelvin);
    }


}
