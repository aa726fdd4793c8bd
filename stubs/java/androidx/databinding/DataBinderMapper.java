// Stand-in for androidx.databinding:databinding-runtime's DataBinderMapper (not served on Maven Central); written from this project's callers.
package androidx.databinding;

import android.view.View;
import java.util.Collections;
import java.util.List;

/** Maps one module's layouts to their binding classes and its BR ids to names. */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);
    public abstract int getLayoutId(String tag);
    public abstract String convertBrIdToString(int id);
    public List<DataBinderMapper> collectDependencies() { return Collections.emptyList(); }
}
