/*
 * Declares BaseWrapper, a subclass of Base that adds no members.
 */
package app.base;

import app.core.Base;

public class BaseWrapper extends Base {


}
