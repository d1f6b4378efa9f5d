package app.base;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.lifecycle.ServiceLifecycle;

/**
 * Base activity of the app's screens: it resumes and destroys the parts registered with it
 * together with itself.
 */
public class ComponentHost extends AppCompatActivity {
    /**
     * Components are kept in registration order, and they are resumed and destroyed in that order.
     */
    public final List<ServiceLifecycle> components = new ArrayList<>();

    public final void register(ServiceLifecycle component) {
        components.add(component);
    }

    public final ActivityResultLauncher<Intent> registerForResult(ActivityResultCallback<ActivityResult> callback,
                                                                  ActivityResultContract<Intent, ActivityResult> contract) {
        // The arguments swap here: the callback comes first in this method but second in
        // registerForActivityResult.
        return registerForActivityResult(contract, callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, so the activity is already resumed when the components are
        // resumed.
        for (ServiceLifecycle component : components) {
            component.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // Components are destroyed before super.onDestroy. The list is then cleared, so the host
        // keeps no references to them.
        for (ServiceLifecycle component : components) {
            component.destroy();
        }
        components.clear();
        super.onDestroy();
    }
}
