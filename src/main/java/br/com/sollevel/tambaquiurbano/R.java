package br.com.sollevel.tambaquiurbano;

public final class R {
    public static final class anim {
        public static final int lay_ofertas = 0x7f040000;
        public static final int push_down = 0x7f040001;
        public static final int push_down_out = 0x7f040002;
        public static final int push_up = 0x7f040003;
        public static final int push_up_out = 0x7f040004;
        public static final int rocket = 0x7f040005;
        public static final int scale = 0x7f040006;
        public static final int slide_in_from_bottom = 0x7f040007;
        public static final int slide_in_from_top = 0x7f040008;
        public static final int slide_out_to_bottom = 0x7f040009;
        public static final int slide_out_to_top = 0x7f04000a;
        public static final int slide_right = 0x7f04000b;
        public static final int splash_anim = 0x7f04000c;
    }
    public static final class attr {
        public static final int ptrAdapterViewBackground = 0x7f010000;
        public static final int ptrDrawable = 0x7f010006;
        public static final int ptrHeaderBackground = 0x7f010001;
        public static final int ptrHeaderSubTextColor = 0x7f010003;
        public static final int ptrHeaderTextColor = 0x7f010002;
        public static final int ptrMode = 0x7f010004;
        public static final int ptrShowIndicator = 0x7f010005;
    }
    public static final class color {
        public static final int grey_font=0x7f090001;
        public static final int light_font=0x7f090000;
        public static final int text_shadow=0x7f090002;
        public static final int text_shadow_white=0x7f090003;
        public static final int pressed_tamba=0x7f090004;
        public static final int white=0x7f090005;
    }
    public static final class dimen {
        public static final int indicator_corner_radius = 0x7f070001;
        public static final int indicator_internal_padding = 0x7f070002;
        public static final int indicator_right_padding = 0x7f070000;
    }
    public static final class drawable {
        public static final int _info_dr2 = 0x7f020000;
        public static final int ab_bottom_solid_tamba= 0x7f020001;
        public static final int ab_solid_tamba=0x7f020002;
        public static final int ab_stacked_solid_tamba=0x7f020003;
        public static final int ab_transparent_tamba=0x7f020004;
        public static final int aba_normal=0x7f020005;
        public static final int aba_sel=0x7f020006;
        public static final int arrow=0x7f020007;
        public static final int arrow_down=0x7f020008;
        public static final int arrow_up=0x7f020009;
        public static final int bg_linha_azul = 0x7f02000a;
        public static final int bg_selector=0x7f02000b;
        public static final int bg_verde=0x7f02000c;
        public static final int botao_azul=0x7f02000d;
        public static final int botao_verde=0x7f02000e;
        public static final int default_ptr_drawable=0x7f02000f;
        public static final int gradient_bg = 0x7f020010;
        public static final int gradient_bg_hover = 0x7f020011;
        public static final int ic_action_cadastro=0x7f020012;
        public static final int ic_action_chegar=0x7f020013;
        public static final int ic_action_cupons=0x7f020014;
        public static final int ic_action_ofertas=0x7f020015;
        public static final int ic_action_place=0x7f020016;
        public static final int ic_action_refresh=0x7f020017;
        public static final int ic_action_share=0x7f020018;
        public static final int ic_action_tel=0x7f020019;
        public static final int ic_action_user=0x7f02001a;
        public static final int ic_action_voz = 0x7f02001b;
        public static final int ic_launcher = 0x7f02001c;
        public static final int ic_stat_cinza = 0x7f02001d;
        public static final int ico_arroba=0x7f02001e;
        public static final int ico_card=0x7f02001f;
        public static final int ico_chart=0x7f020020;
        public static final int ico_checkmark=0x7f020021;
        public static final int ico_logout=0x7f020022;
        public static final int ico_peixe = 0x7f020023;
        public static final int ico_person=0x7f020024;
        public static final int ico_settings=0x7f020025;
        public static final int ico_user=0x7f020026;
        public static final int icone16=0x7f020027;
        public static final int icone32 = 0x7f020028;
        public static final int icone_cadastro =0x7f020029;
        public static final int icone_camera =0x7f02002a;
        public static final int icone_cupons =0x7f02002b;
        public static final int icone_ofertas = 0x7f02002c;
        public static final int icone_peixe = 0x7f02002d;
        public static final int icone_radar =0x7f02002e;
        public static final int icone_refresh =0x7f02002f;
        public static final int icone_tamba =0x7f020030;
        public static final int icone_tel =0x7f020031;
        public static final int image_bg = 0x7f020032;
        public static final int indicator_bg_bottom = 0x7f020033;
        public static final int indicator_bg_top = 0x7f020034;
        public static final int info_dr2 = 0x7f020035;
        public static final int linear_branco = 0x7f020036;
        public static final int list_focused_tamba=0x7f020037;
        public static final int list_selector=0x7f020038;
        public static final int logo_toolbar=0x7f020039;
        public static final int menu_dropdown_panel_tamba=0x7f02003a;
        public static final int menu_hardkey_panel_tamba=0x7f02003b;
        public static final int oferta_tmp = 0x7f02003c;
        public static final int oferta_tmp2 = 0x7f02003d;
        public static final int peixe_1_00000 = 0x7f02003e;
        public static final int peixe_1_00001 = 0x7f02003f;
        public static final int peixe_1_00002 = 0x7f020040;
        public static final int peixe_1_00003 = 0x7f020041;
        public static final int peixe_1_00004 = 0x7f020042;
        public static final int peixe_1_00005 = 0x7f020043;
        public static final int peixe_1_00006 = 0x7f020044;
        public static final int peixe_1_00007 = 0x7f020045;
        public static final int peixe_1_00008 = 0x7f020046;
        public static final int peixe_1_00009 = 0x7f020047;
        public static final int peixe_1_00010 = 0x7f020048;
        public static final int peixe_1_00011 = 0x7f020049;
        public static final int peixe_1_00012 = 0x7f02004a;
        public static final int peixe_1_00013 = 0x7f02004b;
        public static final int peixe_1_00014 = 0x7f02004c;
        public static final int peixe_1_00015 = 0x7f02004d;
        public static final int peixe_1_00016 = 0x7f02004e;
        public static final int peixe_1_00017 = 0x7f02004f;
        public static final int peixe_1_00018 = 0x7f020050;
        public static final int peixe_1_00019 = 0x7f020051;
        public static final int peixe_1_00020 = 0x7f020052;
        public static final int peixe_1_00021 = 0x7f020053;
        public static final int peixe_1_00022 = 0x7f020054;
        public static final int peixe_1_00023 = 0x7f020055;
        public static final int placeholder_200 = 0x7f020056;
        public static final int placeholder_70 = 0x7f020057;
        public static final int pressed_background_tamba=0x7f020058;
        public static final int progress_bg_tamba=0x7f020059;
        public static final int progress_horizontal_tamba=0x7f02005a;
        public static final int progress_primary_tamba=0x7f02005b;
        public static final int progress_secondary_tamba=0x7f02005c;
        public static final int selectable_background_tamba=0x7f02005d;
        public static final int spinner_ab_default_tamba=0x7f02005e;
        public static final int spinner_ab_disabled_tamba=0x7f02005f;
        public static final int spinner_ab_focused_tamba=0x7f020060;
        public static final int spinner_ab_pressed_tamba=0x7f020061;
        public static final int spinner_background_ab_tamba=0x7f020062;
        public static final int tab_bg_selected = 0x7f020063;
        public static final int tab_bg_selector = 0x7f020064;
        public static final int tab_bg_unselected = 0x7f020065;
        public static final int tab_indicator_ab_tamba=0x7f020066;
        public static final int tab_selected_focused_tamba=0x7f020067;
        public static final int tab_selected_pressed_tamba=0x7f020068;
        public static final int tab_selected_tamba=0x7f020069;
        public static final int tab_text_selector = 0x7f02006a;
        public static final int tab_unselected_focused_tamba=0x7f02006b;
        public static final int tab_unselected_pressed_tamba=0x7f02006c;
        public static final int tabs_bg = 0x7f02006d;
        public static final int vd_glass=0x7f02006e;
        public static final int vd_nine=0x7f02006f;
    }
    public static final class id {
        public static final int both=0x7f060003;
        public static final int disabled=0x7f060000;
        public static final int pullDownFromTop=0x7f060001;
        public static final int pullUpFromBottom=0x7f060002;
        public static final int gridview=0x7f060004;
        public static final int webview=0x7f060005;
        public static final int ImageView01=0x7f06005e;
        public static final int checkBox1=0x7f06003f;
        public static final int EditText03=0x7f060019;
        public static final int textView1=0x7f060007;
        public static final int scrollview=0x7f060006;
        public static final int header=0x7f060060;
        public static final int txtNome=0x7f060008;
        public static final int txtEmail=0x7f060009;
        public static final int txtSenha=0x7f06000a;
        public static final int txtSenha2=0x7f06000b;
        public static final int btnCadastrar=0x7f06000c;
        public static final int txtAuthLogin=0x7f06000d;
        public static final int txtAuthSenha=0x7f06000e;
        public static final int btnEfetuaLogin=0x7f06000f;
        public static final int btnTentar=0x7f06005d;
        public static final int webviewCompra=0x7f060010;
        public static final int listViewCupons=0x7f060055;
        public static final int webviewDetalhes=0x7f060033;
        public static final int fragment_place=0x7f060034;
        public static final int mapview=0x7f060035;
        public static final int btnAtualizar=0x7f060059;
        public static final int listViewOfertas=0x7f06005b;
        public static final int txtEmpty=0x7f06005c;
        public static final int tabsText=0x7f060065;
        public static final int scrollView1=0x7f060011;
        public static final int imgOferta=0x7f060012;
        public static final int txtTitulo=0x7f060013;
        public static final int ldLayEdit=0x7f060017;
        public static final int btnQtd=0x7f060014;
        public static final int txtVlrUnt=0x7f060015;
        public static final int txtVlrTotal=0x7f060016;
        public static final int txtTituloCupom=0x7f06001b;
        public static final int btnComprar=0x7f06001a;
        public static final int txtNomeCupom=0x7f06001e;
        public static final int imgQR=0x7f06001d;
        public static final int txtQR=0x7f06001c;
        public static final int ScrollView01=0x7f06001f;
        public static final int btnDescricao=0x7f060020;
        public static final int btnDetalhes=0x7f060021;
        public static final int btnRegras=0x7f060022;
        public static final int btnUtilizar=0x7f060026;
        public static final int textView2 = 0x7f060018;
        public static final int imgCupom=0x7f060023;
        public static final int txtQtd=0x7f060025;
        public static final int txtAdq=0x7f060024;
        public static final int txtExpira=0x7f060027;
        public static final int layPlaceholder=0x7f060029;
        public static final int txtTempoRestante=0x7f060028;
        public static final int imgDetalheOferta= 0x7f06002a;
        public static final int txtTituloOferta=0x7f06002b;
        public static final int txtVendidos=0x7f06002c;
        public static final int textView4= 0x7f06002d;
        public static final int txtVlrOriginal=0x7f06002e;
        public static final int textView6=0x7f06002f;
        public static final int txtVlr=0x7f060030;
        public static final int textView8=0x7f060031;
        public static final int txtEconomia=0x7f060032;
        public static final int imageView1=0x7f06004d;
        public static final int imageView2=0x7f06004e;
        public static final int pull_to_refresh_text=0x7f06004f;
        public static final int pull_to_refresh_sub_text=0x7f060050;
        public static final int pull_to_refresh_image= 0x7f060051;
        public static final int title=0x7f060062;
        public static final int txtTextoVazio=0x7f060058;
        public static final int txtTituloVazio=0x7f060057;
        public static final int emptyElement=0x7f060056;
        public static final int ico_peixe=0x7f060061;
        public static final int linearCupons=0x7f060054;
        public static final int list=0x7f060053;
        public static final int imageButton1=0x7f06005f;
        public static final int linearOfertas=0x7f06005a;
        public static final int SplashImageView=0x7f060052;
        public static final int flaganim=0x7f060063;
        public static final int menu_logout=0x7f060045;
        public static final int menu_refresh=0x7f06004b;
        public static final int tabsLayout=0x7f060064;
		
		public static final int menu_chegar=0x7f060046;
		public static final int menu_ligar=0x7f060047;
		public static final int menu_radar=0x7f060048;
		public static final int menu_share=0x7f06004a;
		public static final int menu_tel=0x7f060049;
		public static final int menu_buscavoz=0x7f06004c;
		public static final int list_check_title=0x7f06003d;
		public static final int list_check_caption=0x7f06003e;
		public static final int titulo=0x7f06003c;
		public static final int cadTitulo=0x7f060036;
		public static final int label=0x7f060037;
		public static final int image=0x7f060038;
		public static final int list_image=0x7f06003a;
		public static final int thumbnail=0x7f060039;
		public static final int list_complex_title=0x7f060040;
		public static final int list_complex_caption=0x7f060041;
		public static final int list_header_title=0x7f060042;
		public static final int list_item_title=0x7f060043;
		public static final int myMapView=0x7f060044;
		public static final int valor=0x7f06003b;
    }
    public static final class integer {
        public static final int one=0x7f0a0000;
    }
    public static final class layout {
        public static final int act_cadastro=0x7f030000;

        public static final int act_login=0x7f030001;
        public static final int compra_act=0x7f030002;
        public static final int compra_oferta=0x7f030003;
        public static final int cupom_oferta=0x7f030004;
        public static final int det_cupom=0x7f030005;
        public static final int det_oferta=0x7f030006;
        public static final int frag_layout=0x7f030007;
        public static final int lay_mapa=0x7f030008;
        public static final int linha_cadastro=0x7f030009;
        public static final int linha_cadastro_header=0x7f03000a;
        public static final int linha_cupom=0x7f03000b;
        public static final int linha_oferta=0x7f03000c;
        public static final int list_checkbox=0x7f03000d;
        public static final int list_complex=0x7f03000e;
        public static final int list_header=0x7f03000f;
        public static final int list_item=0x7f030010;
        public static final int main=0x7f030011;
        public static final int main_temp=0x7f030012;
        public static final int mapa_parceiro=0x7f030013;
        public static final int menu_cadastro=0x7f030014;
        public static final int menu_cupom=0x7f030015;
        public static final int menu_detalhe=0x7f030016;
        public static final int menu_meuscupons=0x7f030017;
        public static final int menu_ofertas=0x7f030018;
        public static final int old_titlebar=0x7f030019;
        public static final int pull_to_refresh_header=0x7f03001a;
        public static final int splashscreen=0x7f03001b;
        public static final int tab_cadastro=0x7f03001c;
        public static final int tab_cupons=0x7f03001d;
        public static final int tab_ofertas=0x7f03001e;
        public static final int temp=0x7f03001f;
        public static final int titlebar=0x7f030020;
        public static final int titlebar_share=0x7f030021;
        public static final int titlebar_tab=0x7f030022;
        public static final int titulo_janela=0x7f030023;
        public static final int web_detalhes=0x7f030024;
    }
    public static final class string {
        public static final int app_name= 0x7f080006;
        public static final int pull_to_refresh_pull_label = 0x7f080000;
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f080003;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f080004;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f080005;
        public static final int pull_to_refresh_refreshing_label = 0x7f080002;
        public static final int pull_to_refresh_release_label = 0x7f080001;
    }
    public static final class style {
        public static final int botaoComprar = 0x7f0b0000;
        public static final int botaoDetalhes = 0x7f0b0001;
		public static final int MyActionBarTabStyle= 0x7f0b0010;
		
        public static final int textoCadastro = 0x7f0b0003;
        public static final int textoShadow = 0x7f0b0006;
        public static final int textoShadowBold = 0x7f0b0004;

        public static final int textoVendidos = 0x7f0b0002;

        public static final int shadowVerde = 0x7f0b0005;

        public static final int textoOferta = 0x7f0b0007;

        /**
         * 
         * 			Theme
         * 			
         * */
        
        public static final int Theme_Tamba= 0x7f0b0008;
        public static final int titleBarBackground = 0x7f0b000a;
        public static final int titleBarHeading = 0x7f0b0009;
        public static final int Theme_Transparent = 0x7f0b000b;
        public static final int tamba_solid_ActionBar = 0x7f0b000c;
        public static final int tamba_transparent_ActionBar = 0x7f0b000d;
        public static final int tamba_PopupMenu = 0x7f0b000e;
        
        public static final int tamba_DropDownListView=0x7f0b000f;
        public static final int tamba_ActionBarTabStyle=0x7f0b0011;
        public static final int tamba_DropDownNav = 0x7f0b0012;
        public static final int tamba_ProgressBar = 0x7f0b0013;
        public static final int Theme_tamba_widget= 0x7f0b0014;


    }
    public static final class styleable {
        /** Attributes that can be used with a PullToRefresh.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup>
           <col width="25%" />
           <col />
           </colgroup>
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PullToRefresh_ptrAdapterViewBackground br.com.sollevel.tambaquiurbano:ptrAdapterViewBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawable br.com.sollevel.tambaquiurbano:ptrDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderBackground br.com.sollevel.tambaquiurbano:ptrHeaderBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderSubTextColor br.com.sollevel.tambaquiurbano:ptrHeaderSubTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderTextColor br.com.sollevel.tambaquiurbano:ptrHeaderTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrMode br.com.sollevel.tambaquiurbano:ptrMode}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrShowIndicator br.com.sollevel.tambaquiurbano:ptrShowIndicator}</code></td><td></td></tr>
           </table>
           @see #PullToRefresh_ptrAdapterViewBackground
           @see #PullToRefresh_ptrDrawable
           @see #PullToRefresh_ptrHeaderBackground
           @see #PullToRefresh_ptrHeaderSubTextColor
           @see #PullToRefresh_ptrHeaderTextColor
           @see #PullToRefresh_ptrMode
           @see #PullToRefresh_ptrShowIndicator
         */
        public static final int[] PullToRefresh = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
        	0x7f010005, 0x7f010006 };
        /**
          <p>This symbol is the offset where the {@link br.com.sollevel.tambaquiurbano.R.attr#ptrAdapterViewBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.


          @attr name br.com.sollevel.tambaquiurbano:ptrAdapterViewBackground
        */
        public static final int PullToRefresh_ptrAdapterViewBackground = 0;
        /**
          <p>This symbol is the offset where the {@link br.com.sollevel.tambaquiurbano.R.attr#ptrDrawable}
          attribute's value can be found in the {@link #PullToRefresh} array.


          @attr name br.com.sollevel.tambaquiurbano:ptrDrawable
        */
        public static final int PullToRefresh_ptrDrawable = 6;
        /**
          <p>This symbol is the offset where the {@link br.com.sollevel.tambaquiurbano.R.attr#ptrHeaderBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.


          @attr name br.com.sollevel.tambaquiurbano:ptrHeaderBackground
        */
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /**
          <p>This symbol is the offset where the {@link br.com.sollevel.tambaquiurbano.R.attr#ptrHeaderSubTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.


          @attr name br.com.sollevel.tambaquiurbano:ptrHeaderSubTextColor
        */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        /**
          <p>This symbol is the offset where the {@link br.com.sollevel.tambaquiurbano.R.attr#ptrHeaderTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.


          @attr name br.com.sollevel.tambaquiurbano:ptrHeaderTextColor
        */
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        /**
          <p>This symbol is the offset where the {@link br.com.sollevel.tambaquiurbano.R.attr#ptrMode}
          attribute's value can be found in the {@link #PullToRefresh} array.


          @attr name br.com.sollevel.tambaquiurbano:ptrMode
        */
        public static final int PullToRefresh_ptrMode = 4;
        /**
          <p>This symbol is the offset where the {@link br.com.sollevel.tambaquiurbano.R.attr#ptrShowIndicator}
          attribute's value can be found in the {@link #PullToRefresh} array.


          @attr name br.com.sollevel.tambaquiurbano:ptrShowIndicator
        */
        public static final int PullToRefresh_ptrShowIndicator = 5;
    }
    public static final class xml {
        public static final int pref_notificacoes=0x7f050000;
    }
}
