/*
 * Remote DAO contract: fetch one map or a list of maps for the given params; either call may
 * throw.
 */
package common.core;

import java.util.List;
import java.util.Map;

/**
 * 远程 DAO 接口
 */
public interface IBaseRemoteDao {
	Map<String, Object> getObject(Map<String, Object> params) throws Exception;

	List<Map<String, Object>> getList(Map<String, Object> params) throws Exception;
}
