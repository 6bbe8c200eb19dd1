/*
 * Immutable triple, as it has no setters, consumed by RegexUtil.regexMany: type picks the check,
 * and errorMsg is returned when value fails it.
 */
package szxx.sdk.regex;

/**
 * 作用:
 * 一条校验: 类型 (RegexUtil.TYPE_*), 值, 不通过时的提示
 */
public class RegexModel {

    private int type;

    private String value;

    private String errorMsg;

    public RegexModel(int type, String value, String errorMsg) {
        this.type = type;
        this.value = value;
        this.errorMsg = errorMsg;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
