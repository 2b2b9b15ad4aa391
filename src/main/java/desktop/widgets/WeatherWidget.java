/*
 * Shows the temperature, location, condition text and condition icon from a WeatherInfo. The
 * constructor wires the views and registers itself in the MainActivity's weatherWidget field. It
 * then loads stored weather through Util.RetriveWeatherInfo. updateWeather can be called later
 * with fresh data; a null argument shows an error toast and leaves the views unchanged.
 */
package desktop.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.model.WeatherInfo;
import com.calroro.maclauncher.util.Util;

public class WeatherWidget {

    private TextView tv_weather_cond, tv_weather_loc, tv_temp;
    private ImageView iv_weather_cond;
    private View viewContainer;

    public WeatherWidget(Context context) {
        viewContainer = LayoutInflater.from(context).inflate(R.layout.weather_widget, null, false);
        tv_weather_cond = viewContainer.findViewById(R.id.tv_weather_cond);
        tv_temp = viewContainer.findViewById(R.id.tv_temp);
        tv_weather_loc = viewContainer.findViewById(R.id.tv_weather_loc);
        iv_weather_cond = viewContainer.findViewById(R.id.iv_weather_cond);

        MainActivity activity = (MainActivity) context;
        activity.weatherWidget = this;
        // When no stored info exists, the constructor skips the update, so no error toast appears
        // at startup.
        WeatherInfo info = Util.RetriveWeatherInfo(context);
        if (info != null)
            updateWeather(info, context);


    }

    public void updateWeather(WeatherInfo wi, Context context) {
        if (wi == null) {
            Toast.makeText(context, "Error getting weather!", Toast.LENGTH_LONG).show();
            return;
        }

        // Only the temperature is guarded against null; location, condition and icon are always
        // set from the object.
        if (wi.getTemprature() != null) {
            Util.setTemp(context, tv_temp, wi.getTemprature());
        }

        // Formatting and units of the temperature are left to Util.setTemp.
        tv_weather_loc.setText(wi.getLocation());
        tv_weather_cond.setText(wi.getWeatherConditiongString());
        Util.setWeatherIcon(wi.getWeatherIcon(), iv_weather_cond);

    }


    public View getViewContainer() {
        return viewContainer;
    }
}
