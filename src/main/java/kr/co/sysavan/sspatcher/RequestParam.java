/*
 * A name/value pair for request parameter lists. The name is required, but the value may be null,
 * for example a private key that is not yet known.
 */
package kr.co.sysavan.sspatcher;

class RequestParam implements KeyValue {
	private String name;
	private String value;
	
	public RequestParam(String name, String value) {
		if (name == null) {
			throw new IllegalArgumentException("Name must not be null");
		}
		this.name = name;
		this.value = value;
	}

	@Override
	public String getKey() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}
}
