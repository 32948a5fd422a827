package com.alvozo.fw.db.cdq.sdbc.obj;

import com.alvozo.fw.ff.util.StrUtil;

public class WhereObject extends PagingObject {
	// Where Clause Seg. Type
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int BOTH = 3;

	private StringBuffer whereBuffer = new StringBuffer();

	public WhereObject(Class clazz) {
		super(clazz);
	}

	/** Clears a where clause in the object. */
	public void clear() {
		whereBuffer = new StringBuffer();
	}

	/** Adds a where clause in the object. */
	public void addWhere(String whereClause){
		if (StrUtil.strToNull(whereClause) == null) return;
		if (whereBuffer.length() == 0) {
				whereBuffer.append("\nWHERE ").append(whereClause).append(" ");
		} else {
			whereBuffer.append(whereClause).append(" ");
		}
	}

	/** Adds a where clause in the object. */
	public void addWhere(String field, String fieldValue) {
		this.addWhere(field, fieldValue, "=", "AND", false);
	}

	/** Adds a where clause in the object. */
	public void addWhere(String field, String fieldValue, String operator) {
		this.addWhere(field, fieldValue, operator, "AND", false);
	}

	/** Adds a where clause in the object. */
	public void addWhere(String field, String fieldValue, boolean isNumber) {
		this.addWhere(field, fieldValue, "=", "AND", isNumber);
	}

	/** Adds a where clause in the object. */
	public void addWhere(String field, String fieldValue, String operator, String whereGubun) {
		this.addWhere(field, fieldValue, operator, whereGubun, false);
	}

	/** Adds a where clause in the object. */
	public void addWhere(String field, String fieldValue, String operator, String whereGubun, boolean isNumber) {
		if (StrUtil.strToNull(fieldValue) == null) return;
		if (whereBuffer.length() == 0) {
			whereBuffer.append("\nWHERE ");
		} else {
			whereBuffer.append(whereGubun).append(" ");
		}
		whereBuffer.append(this.getIdentifier(field)).append(" ");
		if (fieldValue.equals("NULL") || fieldValue.equals("NOT NULL")) {
			whereBuffer.append("IS ").append(fieldValue).append(" ");
		} else {
			whereBuffer.append(operator).append(" ");
			if (!isNumber) {
				whereBuffer.append("'").append(escapeLiteral(fieldValue)).append("' ");
			} else {
				whereBuffer.append(fieldValue).append(" ");
			}
		}
	}

	/** Adds a where clause in the object. */
	public void addWhereLike(String field, String fieldValue, int offset) {
		this.addWhereLike(field, fieldValue, offset, "AND");
	}

	/** Adds a where clause in the object. */
	public void addWhereLike(String field, String fieldValue, int offset, String whereGubun) {
		if (StrUtil.strToNull(fieldValue) == null) return;
		if (whereBuffer.length() == 0) {
			whereBuffer.append("\nWHERE ");
		} else {
			whereBuffer.append(whereGubun).append(" ");
		}
        whereBuffer.append(this.getIdentifier(field)).append(" LIKE ");
		if (offset == WhereObject.LEFT) {
            whereBuffer.append("'%" + escapeLiteral(fieldValue) + "' ");
		} else if (offset == WhereObject.RIGHT) {
            whereBuffer.append("'" + escapeLiteral(fieldValue) + "%' ");
		} else if (offset == WhereObject.BOTH) {
            whereBuffer.append("'%" + escapeLiteral(fieldValue) + "%' ");
		}
	}

	/** Adds a between clause in the object. */
	public void addWhereBetween(String field, String bgnValue, String endValue,
								String whereGubun, boolean isNumber) {
		if (StrUtil.strToNull(bgnValue) == null || StrUtil.strToNull(endValue) == null) return;
		if (whereBuffer.length() == 0) {
			whereBuffer.append("\nWHERE ");
		} else {
			whereBuffer.append(whereGubun).append(" ");
		}
        whereBuffer.append(this.getIdentifier(field)).append(" BETWEEN ");
        if (isNumber) {
			whereBuffer.append(" " + bgnValue + " AND " + endValue + " ");
        } else {
			whereBuffer.append(" '" + escapeLiteral(bgnValue) + "' AND '" + escapeLiteral(endValue) +"' ");
        }
	}

	/** Adds a between clause in the object. */
	public void addWhereBetween(String field, String bgnValue, String endValue,
									String whereGubun) {
		this.addWhereBetween(field, bgnValue, endValue, whereGubun, false);
	}

	/** Adds a between clause in the object. */
	public void addWhereBetween(String field, String bgnValue, String endValue,
									boolean isNumber) {
		this.addWhereBetween(field, bgnValue, endValue, "AND", isNumber);
	}

	/** Adds a between clause in the object. */
	public void addWhereBetween(String field, String bgnValue, String endValue) {
		this.addWhereBetween(field, bgnValue, endValue, "AND", false);
	}

	/** Doubles single quotes so the value stays inside an SQL string literal. */
	private static String escapeLiteral(String value) {
		if (value == null || value.indexOf('\'') < 0) return value;
		StringBuffer buf = new StringBuffer(value.length() + 8);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\'') buf.append('\'');
			buf.append(c);
		}
		return buf.toString();
	}

	/** inner용 Method */
	private static void appendValue(StringBuffer inner, String value, boolean isNumber) {
		if (!isNumber) {
			if (value == null) {
				inner.append("null");
			} else {
				inner.append("'").append(escapeLiteral(value)).append("'");
			}
		} else {
			if (value == null) {
				inner.append("0");
			} else {
				inner.append(value);
			}
		}
	}

	/** Adds a in clasue in the object(문자열). */
	public void addWhereIN(String field, String[] values, String whereGubun) {
		this.addWhereIN(field, values, whereGubun, false);
	}

	/** Adds a in clasue in the object(numberic타입). */
	public void addWhereIN(String field, String[] values, boolean isNumber) {
		this.addWhereIN(field, values, "AND", isNumber);
	}

	/** Adds a in clasue in the object(문자열). */
	public void addWhereIN(String field, String[] values) {
		this.addWhereIN(field, values, "AND", false);
	}

	/** Adds a in clasue in the object */
	public void addWhereIN(String field, String[] values, String whereGubun, boolean isNumber) {
		if (values == null || values.length == 0) return;
		if (whereBuffer.length() == 0) {
			whereBuffer.append("\nWHERE ");
		} else {
			whereBuffer.append(whereGubun).append(" ");
		}
        whereBuffer.append(this.getIdentifier(field)).append(" ").append("IN ");

		StringBuffer inner = new StringBuffer();
		inner.append("(");
		String value = null;
		for(int i = 0; i < values.length - 1; i++) {
			value = values[i];
			appendValue(inner, value, isNumber);
			inner.append(",");
		}
		appendValue(inner, values[values.length-1], isNumber);
		inner.append(") ");
		whereBuffer.append(inner.toString());
	}

	/** Returns the whereClause. */
	public String getWhere() {
		if (whereBuffer.length() == 0) {
			return "";
		} else {
			return whereBuffer.toString();
		}
	}

}
