package network.http.retrofit.cache.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * Marks a Retrofit service method whose GET responses are cached.
 *
 * Default: no caching
 */
@Documented
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Cacheable {
    // -1 means unset and becomes 0 seconds, which bypasses caching; timeUnit's NANOSECONDS default
    // likewise becomes SECONDS.
    long time() default -1;

    /**
     * 时间单位
     */
    TimeUnit timeUnit() default TimeUnit.NANOSECONDS;

    boolean forceCacheNoNet() default true;
}
