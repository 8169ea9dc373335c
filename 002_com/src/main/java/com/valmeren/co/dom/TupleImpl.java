package com.valmeren.co.dom;

import com.valmeren.co.BusinessElement;
import com.valmeren.co.BusinessElementLink;
import com.valmeren.co.SynchronizationError;
import com.valmeren.co.Tuple;
import com.valmeren.xml.dom.ElementImpl;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * A tuple: &lt;tuple id="..."&gt;&lt;old&gt;original&lt;/old&gt;&lt;new&gt;current&lt;/new&gt;
 * &lt;error&gt;errors&lt;/error&gt;&lt;warning&gt;warnings&lt;/warning&gt;&lt;/tuple&gt;.
 * The original and the current business element each sit in a wrapper
 * element, so that a business element whose grandparent is a tuple is a root.
 */
class TupleImpl extends BusinessElementImpl implements Tuple
{
	private static final String ORIGINAL = "old";
	private static final String CURRENT = "new";

	/**
	 * Kept beside the DOM children so each kind keeps its add order; reset uses them to find the
	 * wrappers.
	 */
	private Vector errors = new Vector();
	private Vector warnings = new Vector();

	TupleImpl()
	{
		super("tuple");
	}

	public Tuple getNextTuple()
	{
		for (Node n = getNextSibling(); n != null; n = n.getNextSibling()) {
			if (n instanceof Tuple) {
				return (Tuple) n;
			}
		}
		return null;
	}

	private BusinessElement getWrapped(String wrapperTag)
	{
		// Only the first business element in the wrapper is seen.
		Node wrapper = COElementImpl.child(this, wrapperTag);
		if (wrapper != null) {
			for (Node n = wrapper.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof BusinessElement) {
					return (BusinessElement) n;
				}
			}
		}
		return null;
	}

	private void setWrapped(String wrapperTag, BusinessElement element)
	{
		Node wrapper = COElementImpl.child(this, wrapperTag);
		if (wrapper != null) {
			// The old wrapper goes with its element, so a setter replaces rather than adds.
			removeChild(wrapper);
		}
		if (element == null) {
			// A null element leaves no wrapper at all.
			return;
		}
		wrapper = new BusinessElementImpl(wrapperTag);
		wrapper.appendChild(element);
		if (wrapperTag.equals(ORIGINAL)) {
			// old always goes first and new right after it, or first without old, so the order
			// holds whichever setter runs first.
			insertBefore(wrapper, getFirstChild());
		} else {
			Node original = COElementImpl.child(this, ORIGINAL);
			insertBefore(wrapper, (original == null) ? getFirstChild() : original.getNextSibling());
		}
	}

	public BusinessElement getOriginal()
	{
		return getWrapped(ORIGINAL);
	}

	public BusinessElement getCurrent()
	{
		return getWrapped(CURRENT);
	}

	public void setOriginal(BusinessElement original)
	{
		setWrapped(ORIGINAL, original);
	}

	public void setCurrent(BusinessElement current)
	{
		setWrapped(CURRENT, current);
	}

	public BusinessElement getBusinessElement()
	{
		BusinessElement current = getCurrent();
		// The original is the fallback; null only when neither is set.
		return (current != null) ? current : getOriginal();
	}

	/**
	 * A tuple is linked by its id attribute (the elements linking to it by href="#id").
	 */
	public void setLink(BusinessElementLink link)
	{
		// The id attribute mirrors the link, so href="#id" reaches this tuple; a null link removes
		// the id.
		setLinkImpl(link);
		if (link != null) {
			setAttribute("id", link.getIdentifier());
		} else {
			removeAttribute("id");
		}
	}

	/**
	 * Adds the error to the &lt;error&gt; (or the warning to the &lt;warning&gt;) element of this tuple.
	 */
	public void addError(SynchronizationError error)
	{
		// isError picks both the list and the wrapper, so the two always match.
		String wrapperTag = error.isError() ? "error" : "warning";
		(error.isError() ? errors : warnings).addElement(error);
		Node wrapper = COElementImpl.child(this, wrapperTag);
		if (wrapper == null) {
			// A wrapper is made on the first error of its kind and goes after the existing
			// children.
			wrapper = appendChild(new ElementImpl(wrapperTag));
		}
		wrapper.appendChild(error);
	}

	public Enumeration getErrors()
	{
		// A copy is returned, so adding or resetting while a caller enumerates does not change
		// what it sees.
		return ((Vector) errors.clone()).elements();
	}

	public Enumeration getWarnings()
	{
		return ((Vector) warnings.clone()).elements();
	}

	/**
	 * Forgets the errors and warnings and marks the business elements unchanged.
	 */
	public void reset()
	{
		// Wrappers are found only through recorded errors, so a wrapper with none recorded stays.
		Vector all = new Vector(errors);
		all.addAll(warnings);
		for (int i = 0; i < all.size(); i++) {
			Node wrapper = ((Node) all.elementAt(i)).getParentNode();
			// A wrapper turns up once per error it holds; after its first removal its parent is no
			// longer this tuple, so it is removed once.
			if (wrapper != null && wrapper.getParentNode() == this) {
				removeChild(wrapper);
			}
		}
		errors.removeAllElements();
		warnings.removeAllElements();
		resetAdministration(false, getManager());
	}
}
