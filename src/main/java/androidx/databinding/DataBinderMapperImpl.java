/*
 * Builds the merged mapper at construction by registering the app module's mapper; every later
 * binding lookup goes through MergedDataBinderMapper.
 */
package androidx.databinding;

/** The app's root mapper, as the data-binding compiler would generate it: the app module's mapper and, through its collectDependencies, the libraries'. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.drabelix.tvbridge.DataBinderMapperImpl());
  }
}
