package androidx.databinding;

/**
 * The mapper DataBindingUtil creates in its static initialiser. It asks the app's own mapper for
 * the binding of each layout.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.torrodor.carradio.DataBinderMapperImpl());
  }
}
