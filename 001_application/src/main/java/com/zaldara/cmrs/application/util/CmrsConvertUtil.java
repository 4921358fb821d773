/*
 * Reflection helpers that move data between query rows, given as maps of column name to value, and
 * beans whose fields carry @FromColumn, and that build SQL text from either side. For reading, the
 * annotated fields are collected once, and each row then fills a fresh bean, with date columns
 * formatted to text and other values coerced by setFieldVal2Bean. For writing, both insert
 * builders share one literal renderer, getSqlValue, and one batching loop that packs splitSize
 * rows into each multi-row INSERT, while convertBeanToTable derives a CREATE TABLE from the same
 * annotations.
 */
package com.zaldara.cmrs.application.util;

import com.zaldara.cmrs.application.beans.FromColumn;
import com.zaldara.cmrs.application.beans.InternationalNightBean;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang.time.DateFormatUtils;

public class CmrsConvertUtil 
{
	/**
	 * The class needs an accessible no-argument constructor, and row keys must be upper case
	 * because each lookup upper-cases the annotated name. Any reflection or conversion failure is
	 * rethrown as RuntimeException.
	 */
	public static <T> List<T> convertRs2Beans(Class<T> clazz, List<Map<String, Object>> ejbDatas)
	{
		List<T> beans = new ArrayList<T>();
		// Holds only @FromColumn fields, so every other field keeps its constructor default in
		// each bean.
		Map<Field, FromColumn> fieldCache = new HashMap<Field, FromColumn>();
		try {
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) 
			{
				field.setAccessible(true);
				Annotation[] annotations = field.getAnnotations();
				if(annotations != null)
				{
					for(Annotation annotation : annotations)
					{
						if(FromColumn.class == annotation.annotationType())
						{
							FromColumn column = (FromColumn) annotation;
							fieldCache.put(field, column);
							break;
						}
					}
				}
				
			}
			
			for(Map<String, Object> dataMap : ejbDatas)
			{
				T bean = clazz.newInstance();
				Set<Field> fieldSets = fieldCache.keySet();
				for (Field field : fieldSets) 
				{
					FromColumn annotation = fieldCache.get(field);
					// A missing column reads as null, which fails on a primitive field.
					Object value = dataMap.get(annotation.name().toUpperCase());
					// The annotation's declared type decides this, not the field's type. The value
					// must then be a java.util.Date, and it is stored as text in datePattern, so
					// the target field should hold a String.
					if(value != null && (annotation.type() == Timestamp.class || annotation.type() == Date.class || annotation.type() == java.util.Date.class))
					{
						value = DateFormatUtils.format((java.util.Date)value, annotation.datePattern());
					}
					setFieldVal2Bean(bean, field, value);
				}
				beans.add(bean);
			}
			
		

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		return beans;
	}
	
	
	/**
	 * Meant for single-column rows: only the first value each map yields is kept, and nulls are
	 * skipped, so the result can be shorter than the input. An empty map throws
	 * NoSuchElementException.
	 */
	public static List<Object> convert2SimpleList( List<Map<String, Object>> ejbDatas)
	{
		List<Object> toList = new ArrayList<Object>();
		for(Map<String, Object> map : ejbDatas)
		{
			Object value = map.values().iterator().next();
			if(value != null)
			{
				toList.add(value);
			}
		}
		return toList;
	}

	
	/**
	 * convert row maps to insert sql; column names are taken from the keys of the first map
	 * 
	 * @param ejbDatas rows to insert
	 * @param tableName target table
	 * @param splitSize rows per statement, 100 if not positive
	 * @return the insert statements
	 */
	public static List<String> convertMapData2Sql(List<Map<String, Object>> ejbDatas,
			                                      String tableName,
			                                      int splitSize)
	{
		if(ejbDatas == null || ejbDatas.isEmpty())
		{
			return new ArrayList<String>();
		}
		splitSize = splitSize > 0 ? splitSize : 100;
		List<String> sqls = new ArrayList<String>(32);
		StringBuffer sql = new StringBuffer(128);
		StringBuffer sqlCol = new StringBuffer(128);
		sqlCol.append("INSERT INTO ").append(tableName).append("(");
		// Column order comes from the first map, but each row's values follow that row's own entry
		// order, so all maps must have the same keys iterating in the same order.
		for(Entry<String, Object>  entry : ejbDatas.get(0).entrySet())
		{
			sqlCol.append(entry.getKey()).append(",");
		}
		sqlCol.setLength(sqlCol.length()-1);
		sqlCol.append(")");
		// Header length, used to cut the values tail off again after each flush.
		int len = sqlCol.length();
		
		int counter = 0;
		for(Map<String, Object> map : ejbDatas)
		{
			// Flushes before adding the row that would exceed splitSize. With splitSize 2 and five
			// rows, the third and fifth rows trigger flushes, and counter restarts at 1 to count
			// the row being added. The statements hold 2, 2 and 1 rows.
			if((counter++) == splitSize)
			{
				// Drops the comma that follows the last tuple.
				sql.setLength(sql.length()-1);
				sqls.add(sqlCol.append(" values").append(sql).toString());
				sqlCol.setLength(len);
				sql.setLength(0);
				counter = 1;
			}
			sql.append("(");
			for(Entry<String, Object> entry : map.entrySet())
			{
				sql.append(getSqlValue(entry.getValue())).append(",");
			}
			sql.setLength(sql.length()-1);
			// Every tuple ends with a newline and a comma so that the next tuple can follow
			// directly.
			sql.append(")\n,");
		}
		// Sends the rows left after the last full batch.
		if(sql.length() > 0)
		{
			sql.setLength(sql.length()-1);
			sqls.add(sqlCol.append(" values").append(sql).toString());
		}
		
		System.out.println(sqls);
		return sqls;
	}

	
	/**
	 * 注意此操作依赖泛型对象在类属性上有注解信息
	 * convert beans to insert sql
	 * 
	 * @param beans beans to insert
	 * @param beanClass class of the beans
	 * @param tableName target table
	 * @param splitSize rows per statement, 100 if not positive
	 * @return the insert statements
	 */
	public static List<String> convertBeans2InsertSql(List<?> beans,
			                                          Class<?> beanClass, 
			                                          String tableName,
			                                          int splitSize) throws Exception
	{
		// Null or empty input yields no statements.
		if(beans == null || beans.isEmpty())
		{
			return new ArrayList<String>();
		}
		splitSize = splitSize > 0 ? splitSize : 100;
		List<String> sqls = new ArrayList<String>(32);
		StringBuffer sql = new StringBuffer(128);
		StringBuffer sqlCol = new StringBuffer(128);
		sqlCol.append("INSERT INTO ").append(tableName).append("(");
		// The same declared-field array drives both the header and every tuple, so column and
		// value positions line up.
		Field[] fields = beanClass.getDeclaredFields();
		for(Field field : fields)
		{
			if("serialVersionUID".equals(field.getName())){ continue; }
			// Also makes the fields readable for the field.get calls in the tuple loop.
			field.setAccessible(true);
			Annotation[] annotations = field.getAnnotations();
			if(annotations != null)
			{
				FromColumn column = null;
				for(Annotation annotation : annotations)
				{
					if(FromColumn.class == annotation.annotationType())
					{
						column = (FromColumn) annotation;
						sqlCol.append(column.name()).append(",");
						break;
					}
				}
			}
		}
		
		sqlCol.setLength(sqlCol.length()-1);
		sqlCol.append(")");
		int len = sqlCol.length();
		
		int counter = 0;
		for(Object bean : beans)
		{
			if((counter++) == splitSize)
			{
				sql.setLength(sql.length()-1);
				sqls.add(sqlCol.append(" values").append(sql).toString());
				sqlCol.setLength(len);
				sql.setLength(0);
				counter = 1;
			}
			sql.append("(");
			for(Field field : fields)
			{
				// Uses the same filter as the header loop, so each tuple has exactly one value per
				// header column.
				if("serialVersionUID".equals(field.getName()) || field.getAnnotation(FromColumn.class) == null){ continue; }
				sql.append(getSqlValue(field.get(bean))).append(",");
			}
			sql.setLength(sql.length()-1);
			sql.append(")\n,");
		}
		if(sql.length() > 0)
		{
			sql.setLength(sql.length()-1);
			sqls.add(sqlCol.append(" values").append(sql).toString());
		}
		
		return sqls;
	}
	
	
	/**
	 * Renders one SQL literal. Null and unhandled types such as Boolean or Calendar become NULL,
	 * and strings are single-quoted. BigDecimal is rounded half-up to two places, so 1.005 becomes
	 * 1.01, and other numbers use toString. Any java.util.Date, including Timestamp, becomes
	 * TIMESTAMP('yyyy-MM-dd HH:mm:ss') with sub-second digits dropped.
	 */
	private static String getSqlValue(Object value)
	{
		if(value == null)
		{
			return "NULL";
		}
		if(value instanceof String)
		{
			// quotes inside the value are doubled so the literal stays closed
			return "'" + value.toString().replace("'", "''") + "'";
		}
		if(value instanceof BigDecimal)
		{
			return ((BigDecimal) value).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		}
		if(value instanceof Number)
		{
			return ((Number) value).toString();
		}
		if(value instanceof java.util.Date)
		{
			return "TIMESTAMP('"+(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((java.util.Date)value)) + "')";
		}
		return "NULL";
	}
	
	
	
	
	public static String convertBeanToTable(Class<?> clazz ,String tableName)
	{
		StringBuilder sb = new StringBuilder();

		sb.append("CREATE TABLE ").append(tableName).append("(");
		
		try {
			Field[] fields = clazz.getDeclaredFields();
			
			for(Field field : fields)
			{
				int mod = field.getModifiers();
				if(Modifier.isStatic(mod) 
						|| Modifier.isFinal(mod) 
						|| Modifier.isNative(mod) 
						|| Modifier.isStrict(mod)
						|| Modifier.isSynchronized(mod) 
						|| Modifier.isTransient(mod))
				{
					continue;
				}
				Annotation[] annotations = field.getAnnotations();
				if(annotations != null)
				{
					FromColumn column = null;
					for(Annotation annotation : annotations)
					{
						if(FromColumn.class == annotation.annotationType())
						{
							column = (FromColumn) annotation;
							break;
						}
					}
					if(column != null)
					{
						String columnName = column.name().toUpperCase();
						Class<?> type = field.getType();
						
						sb.append(columnName);
						if(type == String.class)
						{
							sb.append(" VARCHAR(2048),");
						}else if(type == int.class 
								|| type == Integer.class
								|| type == short.class 
								|| type == Short.class)
						{
							sb.append(" INTEGER DEFAULT 0,");
						}else if(type== long.class
								|| type == Long.class)
						{
							sb.append(" BIGINT DEFAULT 0,");
						}else if(type == BigDecimal.class 
								|| type == float.class
								|| type == Float.class
								|| type == double.class
								|| type == Double.class
								|| Number.class.isAssignableFrom(type))
						{
							sb.append(" DECIMAL(9,2) DEFAULT 0,");
						} else if (java.util.Date.class.isAssignableFrom(type) ||
								Calendar.class.isAssignableFrom(type)) {
							sb.append(" TIMESTAMP,");
						}
					
					}
				}
				
			}
			if(sb.length() > 0)
			{
				// Removes the comma after the last column definition; the buffer always holds the
				// CREATE TABLE prefix, so it is never empty here.
				sb.setLength(sb.length()-1);
			}
			sb.append(")");
		} catch (Exception e) {
			// Reflection errors are only printed, and the partial statement is still returned.
			e.printStackTrace();
		}
		
		return sb.toString(); 
	}
	
	
	/**
	 * Coerces by parsing the value's text into the field's wrapper type, so a numeric column bound
	 * to an int field must read as a whole number: 12 works, while a BigDecimal 12.50 gives the
	 * text 12.50 and a NumberFormatException. Types not listed here, such as Date or Double, are
	 * set unchanged and must be assignable to the field. Null into a primitive field throws
	 * IllegalArgumentException.
	 */
	private static void setFieldVal2Bean(Object instance, Field field, Object value) 
 			throws IllegalArgumentException, IllegalAccessException
	{
		if(value == null)
		{
			field.set(instance, null);
			return;
		}
		@SuppressWarnings("rawtypes")
		Class cls = field.getType();
		String valueStr = String.valueOf(value);
		if(cls == String.class){
			field.set(instance,new String(valueStr)); 
		}
		else if(cls == Long.class || cls == long.class){
			field.set(instance, new Long(valueStr));
		}
		else if(cls == Integer.class || cls == int.class){
			field.set(instance, new Integer(valueStr));
		}
		else if(cls == Short.class || cls == short.class){
			field.set(instance, new Short(valueStr));
		}
		
		else if(cls == BigDecimal.class){
			field.set(instance, new BigDecimal(valueStr));
		}
		else if(cls == BigDecimal.class){
			field.set(instance, new BigDecimal(valueStr));
		}
		else {
			field.set(instance, value);
		}
	}
	
	
	/**
	 * Prints the statements built from five sample rows and five sample beans; an exception from
	 * the bean conversion is ignored.
	 */
	public static void main(String[] args) {
		
		List<Map<String, Object>> ejbDatas = new ArrayList<Map<String, Object>>();
		for(int i=0;i<5;i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("staffNum", "100"+i);
			map.put("sex", "F");
			ejbDatas.add(map);
		}
		convertMapData2Sql(ejbDatas, "InternationalNightBean", 100);
		List<InternationalNightBean> beans = new ArrayList<InternationalNightBean>();
		for(int i=0;i<5;i++)
		{
			InternationalNightBean b = new InternationalNightBean();
			b.setStaffNum("100"+i);
			b.setSex("F");
			beans.add(b);
		}
		try {
			System.out.println(convertBeans2InsertSql(beans,InternationalNightBean.class, "InternationalNightBean", 5));
		} catch (Exception e) {
		}
	}
}
