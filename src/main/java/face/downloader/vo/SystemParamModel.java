package face.downloader.vo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** A named stored value of DbViewModel's system parameters. */
@Table(name = "SystemParamModel")
public class SystemParamModel {
    @Column(name = "name", isId = true)
    public String name;
    @Column(name = "value")
    public String value;
}
