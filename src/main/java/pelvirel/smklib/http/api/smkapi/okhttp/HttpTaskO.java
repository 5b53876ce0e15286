/*
 * Declares an empty generic class with no fields or methods.
 */
package pelvirel.smklib.http.api.smkapi.okhttp;

public class HttpTaskO<T> {
}
