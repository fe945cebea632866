/*
 * Stand-in for AndroidCharts' im.dacer.androidcharts.PieHelper (Dacer's AndroidCharts), which no
 * registry serves: one slice of a PieView, its share in percent and its colour.
 */
package im.dacer.androidcharts;

public class PieHelper {

    private final float percent;
    private final int color;

    public PieHelper(float percent, int color) {
        this.percent = percent;
        this.color = color;
    }

    float getPercent() {
        return percent;
    }

    int getColor() {
        return color;
    }

    /** The slice's angle in degrees. */
    float getSweep() {
        return percent * 360f / 100f;
    }
}
