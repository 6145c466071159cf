package app.sources;

import com.symerex.client.connect.core.datasources.ContentDataSource;

/**
 * A data source with the request to load it with. The screens read the pair under several names:
 * source/dataSource for the source, spec/loadArgs/requestParams for the request.
 */
public class ContentSourceHolder {
    public final ContentDataSource<?> source;
    public final ContentDataSource<?> dataSource;
    public final Object spec;
    public final Object loadArgs;
    public final Object requestParams;

    public ContentSourceHolder(ContentDataSource<?> source, Object request) {
        this.source = source;
        this.dataSource = source;
        this.spec = request;
        this.loadArgs = request;
        this.requestParams = request;
    }
}
