// Stands for DataBindingComponent, which the data binding build generates per app (here no binding
// adapter needs an instance, so it declares nothing).
package androidx.databinding;

public interface DataBindingComponent {
}
