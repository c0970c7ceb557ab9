/*
 * Holds one node of a menu tree. Each node stores ids linking it to its parent, type codes for
 * itself and its parent, display data (literal text or photo, colours, icon, action) and a mutable
 * list of child nodes filled through addSubelemento. The constructors differ only in which display
 * fields they fill, and the rest stay null until a setter assigns them.
 */
package es.welnoria.base.ln.entidades;

import java.util.ArrayList;
import java.util.List;

public class Elemento {
	
	private int mId;
	private int mTipo;
	private int mTipoPadre = -1;
	private int mParentId;
	private String mColor;
	private String mLiteral;
	private String mFoto;
	private String mBackgroundColor;
	/**
	 * A new node starts collapsed; only setEstaDesplegado changes this.
	 */
	private boolean mEstaDesplegado = false;
	private MenuIcon mIcon;
	private MenuAction mAction;
	
	
	/**
	 * Starts empty so addSubelemento works on a new node; after setSubelementos(null),
	 * addSubelemento throws NullPointerException.
	 */
	private List<Elemento> mSubelementos = new ArrayList<Elemento>();
	
	/**
	 * Leaves every display field null.
	 */
	public Elemento(int id, int idPadre, int tipo, int tipoPadre){
		mId = id;
		mParentId = idPadre;
		mTipo = tipo;
		mTipoPadre = tipoPadre;
	}

	/**
	 * Fills the text, icon and action fields; mFoto stays null.
	 */
	public Elemento(int id, int idPadre, int tipo, int tipoPadre, String literal, String color, String backgroundColor, MenuIcon icon, MenuAction action){
		mId = id;
		mParentId = idPadre;
		mTipo = tipo;
		mTipoPadre = tipoPadre;
		mLiteral = literal;
		mColor = color;
		mBackgroundColor = backgroundColor;
		mIcon = icon;
		mAction = action;
	}

	/**
	 * Fills the photo field; mLiteral, mIcon and mAction stay null.
	 */
	public Elemento(int id, int idPadre, int tipo, int tipoPadre, String foto, String color, String backgroundColor){
		mId = id;
		mParentId = idPadre;
		mTipo = tipo;
		mTipoPadre = tipoPadre;
		mFoto = foto;
		mColor = color;
		mBackgroundColor = backgroundColor;
	}

	public void addSubelemento(Elemento elem){
		// Checks neither the child's parent id nor duplicates, so the caller must keep the ids
		// consistent.
		mSubelementos.add(elem);
	}

	public MenuAction getAction() {
		return mAction;
	}

	public String getBackgroundColor() {
		return mBackgroundColor;
	}

	public String getColor() {
		return mColor;
	}

	public String getFoto() {
		return mFoto;
	}

	public MenuIcon getIcon() {
		return mIcon;
	}

	public int getId() {
		return mId;
	}

	public String getLiteral() {
		return mLiteral;
	}

	public int getParentId() {
		return mParentId;
	}

	public List<Elemento> getSubelementos() {
		// Returns the live list, so changes a caller makes to it alter this node's children.
		return mSubelementos;
	}

	public int getTipo() {
		return mTipo;
	}

	public int getTipoPadre() {
		return mTipoPadre;
	}

	public boolean isEstaDesplegado() {
		return mEstaDesplegado;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.mBackgroundColor = backgroundColor;
	}

	public void setColor(String color) {
		this.mColor = color;
	}

	public void setEstaDesplegado(boolean estaDesplegado) {
		this.mEstaDesplegado = estaDesplegado;
	}

	public void setFoto(String foto) {
		this.mFoto = foto;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public void setLiteral(String literal) {
		this.mLiteral = literal;
	}

	public void setParentId(int parentId) {
		this.mParentId = parentId;
	}

	public void setSubelementos(List<Elemento> subelementos) {
		this.mSubelementos = subelementos;
	}

	public void setTipo(int tipo) {
		this.mTipo = tipo;
	}

	public void setTipoPadre(int tipoPadre) {
		this.mTipoPadre = tipoPadre;
	}
	
	public void setmAction(MenuAction mAction) {
		this.mAction = mAction;
	}
	
	public void setmIcon(MenuIcon mIcon) {
		this.mIcon = mIcon;
	}


}
