package com.fennelin.db;

import java.util.ArrayList;
import java.util.List;

/**
 * The database's name, version, provider authority and bean classes (one table each).
 */
public class DBConfig {

	final String			name;
	final int				version;
	final String			authority;
	final List<Class<?>>	tableList;

	private DBConfig(Builder builder) {
		this.name = builder.name;
		this.version = builder.version;
		this.authority = builder.authority;
		this.tableList = builder.tableList;
	}

	public static class Builder {

		private String			name;
		private int				version;
		private String			authority;
		private List<Class<?>>	tableList	= new ArrayList<Class<?>>();

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setVersion(int version) {
			this.version = version;
			return this;
		}

		public Builder setAuthority(String authority) {
			this.authority = authority;
			return this;
		}

		/** Registers a bean class; its table is created with the database. */
		public Builder addTatble(Class<?> table) {
			tableList.add(table);
			return this;
		}

		public DBConfig build() {
			return new DBConfig(this);
		}
	}
}
