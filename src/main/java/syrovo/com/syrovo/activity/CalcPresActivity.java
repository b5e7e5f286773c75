/*
 * Screen that adjusts the front and rear tire pressures to the weather temperature. It opens with
 * tire temperatures averaged from the stored sensor readings and pressures taken from preferences,
 * and the user can edit them. The calculate button converts each axle's pressure from its tire
 * temperature to the weather temperature and shows the result to one decimal place.
 */
package syrovo.com.syrovo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import syrovo.com.syrovo.R;
import syrovo.com.syrovo.data.TPMSInfo;

public class CalcPresActivity extends BaseActivity {

    TextView calc_ft_text;
    TextView calc_rt_text;
    TextView text_weather;
    TextView text_ft_pres;
    EditText text_ft_temp;
    TextView text_rt_pres;
    EditText text_rt_temp;
    int ftTemp = 0;
    int rtTemp = 0;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, CalcPresActivity.class);
        // CLEAR_TOP reuses an instance already in the task and closes the screens above it,
        // instead of stacking a second calculator.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
    View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            // v.findViewById returns v itself when v carries the given id, so each comparison
            // picks out the button that was tapped.
            if(v == v.findViewById(R.id.btn_calc)) {
                // An empty or non-numeric field leaves the results as they are.
                try {
                    double ew =  Double.parseDouble(text_weather.getText().toString());
                    double efp =  Double.parseDouble(text_ft_pres.getText().toString());
                    double eft = Double.parseDouble(text_ft_temp.getText().toString());
                    double erp =   Double.parseDouble(text_rt_pres.getText().toString());
                    double ert =  Double.parseDouble(text_rt_temp.getText().toString());
                    calc_ft_text.setText(calc(ew, eft, efp));
                    calc_rt_text.setText(calc(ew, ert, erp));
                } catch (NumberFormatException e) {
                }
            } else if(v == v.findViewById(R.id.btn_load)) {
                load();
            } else if(v == v.findViewById(R.id.btn_close)) {
                finish();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);

        text_weather = (TextView) findViewById(R.id.edit_temp);
        text_ft_pres = (TextView) findViewById(R.id.ft_pres);
        text_ft_temp = (EditText)findViewById(R.id.ft_temp);
        text_rt_pres = (TextView) findViewById(R.id.rt_pres);
        text_rt_temp = (EditText) findViewById(R.id.rt_temp);
        calc_ft_text = (TextView) findViewById(R.id.calc_ft_text);
        calc_rt_text = (TextView) findViewById(R.id.calc_rt_text);

        findViewById(R.id.btn_calc).setOnClickListener(onClick);
        findViewById(R.id.btn_load).setOnClickListener(onClick);
        findViewById(R.id.btn_close).setOnClickListener(onClick);

        load();
    }

    // Scales the gauge pressure from tire temperature tt to weather temperature wt (absolute pressure, psi)
    private String calc(double wt, double tt, double tp) {
        final double ATMOSPHERE = 14.7;
        double pres;
        // Works on an absolute scale: the atmosphere is added to the gauge pressure and 273 to
        // each temperature, the result is scaled by the temperature ratio, and the atmosphere is
        // removed again. For tp 32, tt 40 and wt 20: 46.7 × 293 / 313 ≈ 43.72, minus 14.7 gives
        // "29.0".
        pres = (ATMOSPHERE + tp)*(273 + wt) / (273 + tt)- ATMOSPHERE;
        return String.format("%.1f", pres);
    }

    private void load() {
        // Needs all four readings. Sensors 0 and 1 give the front average and sensors 2 and 3 the
        // rear average, and integer division truncates, so readings of 30 and 33 give 31.
        if( TPMSInfo.getTempData(0) != "" && TPMSInfo.getTempData(1) != "" && TPMSInfo.getTempData(2) != "" && TPMSInfo.getTempData(3) != ""){
            this.ftTemp = (Integer.parseInt(TPMSInfo.getTempData(0)) + Integer.parseInt(TPMSInfo.getTempData(1)))/2;
            this.rtTemp = (Integer.parseInt(TPMSInfo.getTempData(2)) + Integer.parseInt(TPMSInfo.getTempData(3)))/2;
            this.text_ft_temp.setText(String.valueOf(ftTemp));
            this.text_rt_temp.setText(String.valueOf(rtTemp));
        }
        else  Toast.makeText(getApplicationContext(),R.string.no_tire_data,Toast.LENGTH_LONG).show();
        // The pressures are read from preferences whether or not tire data was found, so they are
        // refreshed even when the toast appears.
        this.text_ft_pres.setText(String.valueOf(this.mPreference.getInfoPresFront()));
        this.text_rt_pres.setText(String.valueOf(this.mPreference.getInfoPresRear()));
    }
}
