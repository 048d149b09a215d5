package androidx.databinding;

/**
 * What the data-binding compiler generates when no binding adapter needs an instance: an empty
 * interface. The bindings accept a null component.
 */
public interface DataBindingComponent {
}
