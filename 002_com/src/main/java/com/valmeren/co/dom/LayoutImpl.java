package com.valmeren.co.dom;

import com.valmeren.co.Layout;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A layout of a BaanSQL query, kept in its
 * &lt;layout type="..." reference="true" alias="true" constructor="#id"&gt; element;
 * nested layouts are child elements.
 */
class LayoutImpl implements Layout
{
	private Element element;

	LayoutImpl(Element element)
	{
		this.element = element;
	}

	public Layout createLayout(String typeName)
	{
		Element child = new BusinessElementImpl("layout");
		child.setAttribute("type", typeName);
		// Nested layouts are appended in creation order.
		element.appendChild(child);
		return new LayoutImpl(child);
	}

	public void setReference(boolean reference)
	{
		// False is written as "false", not removed; the same holds for alias.
		element.setAttribute("reference", String.valueOf(reference));
	}

	public void setAlias(boolean alias)
	{
		element.setAttribute("alias", String.valueOf(alias));
	}

	public void setConstructor(String constructor)
	{
		element.setAttribute("constructor", constructor);
	}

	/**
	 * @return the layout this one is nested in, or null for the root layout
	 */
	public Layout getParentLayout()
	{
		Node parent = element.getParentNode();
		// A new wrapper on each call; only a parent tagged "layout" counts, so the topmost layout
		// gives null.
		return (parent != null && "layout".equals(parent.getNodeName())) ? new LayoutImpl((Element) parent) : null;
	}
}
