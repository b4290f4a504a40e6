// Stand-in for androidx.databinding.DataBinderMapperImpl, the root mapper that the data-binding
// compiler writes for the app: it adds the mappers of the app's modules that use data binding.
// They are looked up by name, as some of them are not in the build yet; a module mapper that is
// absent is skipped. The base adapters' mapper is always there.
package androidx.databinding;

class DataBinderMapperImpl extends MergedDataBinderMapper {
    private static final String[] MODULE_MAPPERS = {
        "com.baijiayun.live.ui.DataBinderMapperImpl",
        "com.baijiayun.liveuibase.DataBinderMapperImpl",
    };

    DataBinderMapperImpl() {
        for (String name : MODULE_MAPPERS) {
            try {
                // The generated class creates each module mapper directly; here one absent from
                // the classpath is skipped.
                addMapper((DataBinderMapper) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException ignored) {
                // module not in the build
            }
        }
        addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    }
}
