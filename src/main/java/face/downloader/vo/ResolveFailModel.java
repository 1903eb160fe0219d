package face.downloader.vo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** A link that could not be resolved (type: DataViewModel.ERROR_*), recorded once. */
@Table(name = "ResolveFailModel")
public class ResolveFailModel {
    @Column(name = "fail_id", isId = true)
    public String fail_id;
    @Column(name = "url")
    public String url;
    @Column(name = "type")
    public int type;
}
