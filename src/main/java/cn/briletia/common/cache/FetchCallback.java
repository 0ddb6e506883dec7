package cn.briletia.common.cache;

/**
 * The name some callers use for {@link FetchListener}.
 */
public interface FetchCallback extends FetchListener {
}
