// Stand-in for the lemon framework's SQLBuilder: builds a select from its table, joins, filters, group by
// and order. What is built between beginSubQuery() and endSubQuery(...) becomes "(select ...) alias",
// joined to the query around it.
package com.lemon.sql;

import java.util.ArrayList;

public class SQLBuilder {
	// one query being built: the outer one first, then the open sub-queries
	private static class Query {
		String sSelect = "";
		String sJoins = "";
		String sFilter = "";
		String sGroupBy = "";
		String sOrder = "";

		String getSQL() {
			return sSelect + sJoins + (sFilter.length() > 0 ? " where " + sFilter : "")
					+ (sGroupBy.length() > 0 ? " group by " + sGroupBy : "")
					+ (sOrder.length() > 0 ? " order by " + sOrder : "");
		}
	}

	private ArrayList<Query> aQueries = new ArrayList<Query>();

	public SQLBuilder(ConnectionConfig config) {
		aQueries.add(new Query());
	}

	private Query current() {
		return aQueries.get(aQueries.size() - 1);
	}

	// starts the current query afresh
	public void selectFrom(String sTable, String sFields, boolean bUnique) {
		Query query = new Query();
		query.sSelect = "select " + (bUnique ? "distinct " : "") + sFields + " from " + sTable;
		aQueries.set(aQueries.size() - 1, query);
	}

	public void join(String sTable, String sLeft, String sRight, String sJoinType) {
		current().sJoins += " " + sJoinType + " " + sTable + " on " + sLeft + "=" + sRight;
	}

	public void beginSubQuery() {
		aQueries.add(new Query());
	}

	public void endSubQuery(String sAlias, String sLeft, String sRight, String sJoinType) {
		Query sub = aQueries.remove(aQueries.size() - 1);
		join("(" + sub.getSQL() + ") " + sAlias, sLeft, sRight, sJoinType);
	}

	public void addFilter(String sFilter) {
		addFilter(sFilter, "and");
	}

	public void addFilter(String sFilter, String sConnector) {
		Query query = current();
		query.sFilter = query.sFilter.length() == 0 ? sFilter : query.sFilter + " " + sConnector.trim() + " " + sFilter;
	}

	public void setFilter(String sFilter) {
		current().sFilter = sFilter;
	}

	public void setOrder(String sOrder) {
		current().sOrder = sOrder;
	}

	public void setGroupBy(String sGroupBy) {
		current().sGroupBy = sGroupBy;
	}

	public String getSQL() {
		return current().getSQL();
	}
}
