/*
 * Contract for table classes that return their create and drop SQL as strings.
 */
package cn.welravia.community.service.db;

public interface ITable {

    /**
     * 创建表
     * 
     */
    public String createTable();
    

	/**
	 * 删除表
	 */
    public String deleteTable();
    
}
