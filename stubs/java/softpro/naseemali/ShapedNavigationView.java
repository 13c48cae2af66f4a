// Stand-in for the ShapedNavigationView library (not served here): a material NavigationView.
package softpro.naseemali;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.navigation.NavigationView;

public class ShapedNavigationView extends NavigationView {
    public ShapedNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
